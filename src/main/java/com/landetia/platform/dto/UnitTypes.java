/*
 * A catalogue of measurement units, each with an optional symbol and a canonical flag.
 * UnitType.of(name, symbol) looks up constants by exact name. For canonical constants it requires
 * the caller's symbol to equal the one stored here, so changing a symbol changes which inputs are
 * accepted.
 */
package com.landetia.platform.dto;

public enum UnitTypes {
    /**
     * A null symbol on a canonical unit means UnitType.of(name, symbol) accepts only a null
     * symbol, since Objects.equals(null, null) is true.
     */
    NO_UNIT(null, true),
    SECONDS("s", true),
    /**
     * Symbols written as Unicode escapes must be matched code point for code point by callers
     * passing a symbol.
     */
    DEGREES("\u00b0", true),
    DEGREES_CELSIUS("\u00b0C", true),
    METRES("m", true),
    MILLIMETRES("mm", true),
    METRES_PER_SECOND("m/s", true),
    CUBIC_METRES_PER_CUBIC_METRE("m3/m3", true),
    CUBIC_METRES_PER_HOUR("m3/h", true),
    MILLIMETRES_PER_HOUR("mm/h", true),
    WMO_CODE_4680(null, true),
    PERCENT("%", true),
    OCTAS("octas", true),
    HECTOPASCALS("hPa", true),
    GRAMS_PER_SQUARE_METRE("g/m2", true),
    GRAMS_PER_LITRE("g/l", true),
    GRAMS_PER_KILOGRAM("g/kg", true),
    KILOGRAMS_PER_CUBIC_METRE("kg/m3", true),
    KILOGRAMS_PER_METRE("kg/m", true),
    KILOGRAMS_PER_KILOGRAM("kg/kg", true),
    KILOGRAMS_PER_SQUARE_METRE_PER_SECOND("kg/m2/s", true),
    WATTS_PER_SQUARE_METRE("W/m2", true),
    CANDELAS("cd", true),
    CANDELAS_PER_SQUARE_METRE("cd/m2", true),
    LUMENS("lm", true),
    LUX("lx", true),
    AMPERES("A", true),
    VOLTS("V", true),
    OHMS("\u03a9", true),
    COULOMBS("C", true),
    HERTZ("Hz", true),
    WATTS("W", true),
    JOULES("J", true),
    SIEMENS_PER_METRE("S/m", true),
    KILOGRAMS("kg", true),
    PASCALS("Pa", true),
    CUBIC_METRES("m3", true),
    METRES_PER_SECOND_SQUARED("m/s2", true),
    NEWTONS("N", true),
    NEWTONS_PER_SQUARE_METRE("N/m2", true),
    PARTS_PER_MILLION("ppm", true),
    PARTS_PER_BILLION("ppb", true),
    SURFACE_STATE(null, true),
    COEFFICIENT(null, true),
    COUNT(null, true),
    /**
     * For non-canonical constants, UnitType.of(name, symbol) skips the symbol check and keeps the
     * caller's symbol with canonical false. UnitType.of(name) instead uses the symbol stored here.
     */
    WMO_CODE_0200(null, false),
    WMO_CODE_4678(null, false),
    FOREST_FIRE_DANGER_INDEX(null, false),
    CENTIMETRES("cm", false),
    SURFACE_STATE_LANDETIA(null, false),
    SURFACE_STATE_EN15518_3(null, false),
    SURFACE_STATE_NTCIP(null, false),
    HITS_PER_SQUARE_CENTIMETRE("hits/cm2", false),
    HITS_PER_SQUARE_CENTIMETRE_PER_HOUR("hits/cm2/h", false),
    UV_INDEX(null, false),
    SQUARE_MICROMETRE_PER_CUBIC_CENTIMETRE("\u00b5m2/cm3", true),
    MICROGRAMS_PER_CUBIC_METRE("\u00b5g/m3", true),
    THOUSANDS_PER_CUBIC_CENTIMETRE("1000/cm3", true);

    private final boolean canonical;
    private final String symbol;

    /**
     * The constant name doubles as the unit string stored in UnitType.
     */
    public String getUnit() {
        return this.name();
    }

    public UnitType toUnitType() {
        return UnitType.of(this);
    }

    public boolean isCanonical() {
        return this.canonical;
    }

    public String getSymbol() {
        return this.symbol;
    }

    /**
     * A symbol may be null, and only the canonical flag decides whether UnitType enforces it.
     */
    UnitTypes(String symbol, boolean canonical) {
        this.canonical = canonical;
        this.symbol = symbol;
    }
}
