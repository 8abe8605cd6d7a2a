package com.landetia.platform.sdk.source.type;

import com.landetia.platform.sdk.util.GwtStringUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Type to describe the unit of a Property.
 */
public final class UnitType implements Serializable{

    private final String unit;
    private final String symbol;
    private final boolean canonical;

    /**
     * Keys are the enum toString values, which equal the constant names unless toString is
     * overridden.
     */
    private static final Map<String, UnitTypes> preRegisteredTypes;
    static {
        HashMap<String, UnitTypes> types = new HashMap<>();
        for(UnitTypes preDefinedType : UnitTypes.values()) {
            types.put(preDefinedType.toString(), preDefinedType);
        }
        // Filled once at class load; the unmodifiable wrapper keeps the lookup table fixed
        // afterwards.
        preRegisteredTypes = Collections.unmodifiableMap(types);
    }

    /**
     *
     * @return The unit of property
     */
    public String getUnit() {
        return this.unit;
    }

    /**
     *
     * @return The symbol of the property unit
     */
    public String getSymbol() {
        return this.symbol;
    }

    /**
     *
     * @return if the unit type is considered canonical or not.
     */
    public boolean isCanonical() {
        return this.canonical;
    }

    /**
     * Create a new user defined instance of UnitType or return a canonical instance of UnitTypes if
     * specified {@code name} matches {@link UnitTypes#getUnit()}.
     *
     * @param name A pre-defined name for this unit type
     * @param symbol A symbol for this unit type
     * @return A UnitType containing specified {@code name} and {@code symbol} or the canonical
     *  UnitTypes instance.
     * @throws IllegalArgumentException if name is null or empty.
     * @throws IllegalArgumentException if {@code symbol} doesn't match the one declared in {@link UnitTypes#getSymbol()}
     */
    public static UnitType of(String name, String symbol) {
        if(GwtStringUtils.isBlank(name)) {
            throw new IllegalArgumentException("Name must not be null or empty");
        }
        // Matching is exact and case-sensitive against constant names such as METRES, not against
        // symbols such as m.
        UnitTypes preRegistered = preRegisteredTypes.get(name);
        if(preRegistered != null) {
            // Only canonical constants have their symbol checked; a non-canonical constant name
            // falls through to a user-defined type with whatever symbol was passed.
            if(preRegistered.isCanonical()) {
                // Objects.equals treats two nulls as equal, so NO_UNIT accepts only a null symbol
                // and METRES accepts only "m"; of("METRES", "M") throws.
                if(!Objects.equals(preRegistered.getSymbol(), symbol)) {
                    throw new IllegalArgumentException("The specified symbol ["+symbol+"] does not match the pre-defined UnitTypes symbol["+preRegistered.getSymbol()+"]");
                }
                return of(preRegistered);
            } else {
                // The result keeps the caller's symbol and is marked non-canonical even though the
                // name is pre-registered, e.g. of("CENTIMETRES", "x") gives unit CENTIMETRES,
                // symbol x, canonical false.
                return new UnitType(name, symbol, false);
            }
        }
        return new UnitType(name, symbol, false);
    }

    /**
     * Create a new user defined instance of UnitType or return a canonical instance of UnitTypes if
     * specified {@code name} matches one of the {@link UnitTypes#getUnit()}.
     *
     * @param name A name for this unit type
     * @return A UnitType matching specified {@code name} or the canonical UnitTypes instance.
     * @throws IllegalArgumentException if name is null or empty.
     */
    public static UnitType of(String name) {
        if(GwtStringUtils.isBlank(name)) {
            throw new IllegalArgumentException("Name must not be null or empty");
        }
        // Unlike of(String, String), this path takes the symbol from the enum, so no symbol check
        // is needed.
        UnitTypes preRegistered = preRegisteredTypes.get(name);
        if(preRegistered != null) {
            return preRegistered.toUnitType();
        }

        // An unknown name gets a null symbol and canonical false.
        return UnitType.of(name, null);
    }

    /**
     * Creates an instance of a unit type whose {@code UnitTypes#getUnit()} matches the {@code unit} of pre-defined {@link UnitTypes}
     * instance.
     *
     * @param unitTypes A non-null properties unitType
     * @return An instance of unit type carrying the canonical flag of {@code unitTypes}.
     */
    public static UnitType of(UnitTypes unitTypes) {
        if(unitTypes == null) {
            throw new IllegalArgumentException("UnitTypes must not be null");
        }
        // Symbol and canonical flag come from the enum constant, so the result carries false for
        // constants declared non-canonical.
        return new UnitType(unitTypes.name(), unitTypes.getSymbol(), unitTypes.isCanonical());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UnitType unitType = (UnitType) o;
        // Symbol, name and flag all count, so of("CENTIMETRES") and of("CENTIMETRES", "x") are
        // unequal.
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
        if(unit == null) {
            throw new IllegalArgumentException("Unit cannot be null");
        }

        this.unit = unit;
        this.symbol = symbol;
        this.canonical = isCanonical;
    }

    /**
     * Builds the same state as of(UnitTypes).
     */
    private UnitType(UnitTypes ut) {
        if(ut == null) {
            throw new IllegalArgumentException("UnitTypes cannot be null");
        }
        this.unit = ut.name();
        this.symbol = ut.getSymbol();
        this.canonical = ut.isCanonical();
    }

    /**
     * No-argument constructor; it leaves all fields null or false, a state the public factories
     * never produce.
     */
    @SuppressWarnings("unused")
    private UnitType() {
        this.unit = null;
        this.symbol = null;
        this.canonical = false;
    }


}
