package com.landetia.platform.dto;

import com.landetia.platform.util.StringUtils;

import java.util.Objects;

public final class UnitType {

    private final String unit;
    private final String symbol;
    private final boolean canonical;

    public String getUnit() {
        return unit;
    }

    public String getSymbol() {
        return symbol;
    }

    public boolean isCanonical() {
        return canonical;
    }

    /**
     * Return instance of this class matching with the provided string arguments.
     *
     * @param name   type which should match with the pre-defined values containing in the {@link UnitTypes}
     * @param symbol symbol which will be attached
     * @return an instance of this class containing all the required information
     */
    public static UnitType of(String name, String symbol) {
        // Known names go through valueOf; unknown names become non-canonical units that keep the
        // caller's symbol.
        if (StringUtils.isBlank(name)) {
            throw new IllegalArgumentException("Name must not be null or empty");
        }

        UnitTypes ut;
        try {
            ut = UnitTypes.valueOf(name);
        } catch (IllegalArgumentException ex) {
            return new UnitType(name, symbol, false);
        }

        // A canonical unit must use exactly its predefined symbol, with null matching null; for
        // example, METRES with "km" throws.
        if (ut.isCanonical()) {
            if (!Objects.equals(ut.getSymbol(), symbol)) {
                throw new IllegalArgumentException(
                        "The specified symbol [" + symbol + "] does not match the pre-defined UnitTypes symbol" +
                                "[" + ut.getSymbol() + "]");
            }
            return of(ut);
        }
        // A known but non-canonical unit keeps the caller's symbol, not the enum's symbol, so
        // CENTIMETRES may be given any symbol.
        return new UnitType(name, symbol, false);
    }

    public static UnitType of(String name) {
        if (StringUtils.isBlank(name)) {
            throw new IllegalArgumentException("Name must not be null or empty");
        }

        try {
            UnitTypes ut = UnitTypes.valueOf(name);
            // A known name takes its symbol from the enum, with no symbol check.
            return ut.toUnitType();
        } catch (IllegalArgumentException ex) {
            // Unknown names end in a non-canonical unit with a null symbol.
            return of(name, null);
        }
    }

    /**
     * Return instance of this class matching with the provided enum argument {@link UnitTypes}.
     *
     * @param unitTypes pre-defined enum values containing all the required information of UnitType class
     * @return an instance of this class containing the same values with the provided enum argument
     */
    public static UnitType of(UnitTypes unitTypes) {
        if (unitTypes == null) {
            throw new IllegalArgumentException("UnitTypes must not be null");
        }
        return new UnitType(unitTypes.name(), unitTypes.getSymbol(), unitTypes.isCanonical());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UnitType unitType = (UnitType) o;
        // Symbol is part of equality, so the same non-canonical unit with different symbols gives
        // unequal values.
        return Objects.equals(symbol, unitType.symbol) &&
                Objects.equals(unit, unitType.unit) &&
                Objects.equals(canonical, unitType.canonical);
    }

    @Override
    public int hashCode() {
        return Objects.hash(symbol, unit, canonical);
    }

    @Override
    public String toString() {
        return "UnitType{" +
                "symbol=" + symbol +
                ", unit=" + unit +
                ", canonical=" + canonical +
                '}';
    }

    /**
     * Symbol may be null; only the unit name is required.
     */
    private UnitType(String unit, String symbol, boolean isCanonical) {
        if (unit == null) {
            throw new IllegalArgumentException("Unit cannot be null");
        }
        this.unit = unit;
        this.symbol = symbol;
        this.canonical = isCanonical;
    }

    private UnitType(UnitTypes ut) {
        if (ut == null) {
            throw new IllegalArgumentException("UnitTypes cannot be null");
        }

        this.unit = ut.name();
        this.symbol = ut.getSymbol();
        this.canonical = ut.isCanonical();
    }
}
