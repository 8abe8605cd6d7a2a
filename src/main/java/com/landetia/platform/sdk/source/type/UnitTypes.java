/*
 * Catalogues predefined units, each pairing its constant name with an optional symbol and a
 * canonical flag. UnitType builds a lookup map from these constants keyed by their names, and its
 * factories consult it: a canonical entry fixes the symbol a caller must pass, while a
 * non-canonical entry only reserves the name. toUnitType copies name, symbol and flag into a new
 * UnitType.
 */
package com.landetia.platform.sdk.source.type;

/**
 * A catalogue of all currently accepted types for a Property UoM {@code UnitType}.
 */
public enum UnitTypes {
    /**
     * A null symbol is valid here; UnitType.of("NO_UNIT", null) passes the symbol check because
     * Objects.equals treats two nulls as equal, while any non-null symbol makes it throw.
     */
    NO_UNIT(null, true),
    SECONDS("s", true),
    DEGREES("°", true),
    DEGREES_CELSIUS("°C", true),
    METRES("m", true),
    MILLIMETRES("mm", true),
    METRES_PER_SECOND("m/s", true),
    CUBIC_METRES_PER_CUBIC_METRE("m3/m3", true),
    CUBIC_METRES_PER_HOUR("m3/h", true),
    MILLIMETRES_PER_HOUR("mm/h", true),
    WMO_CODE_4680(null, true),
    PERCENT("%", true), // dimensionless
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
    OHMS("Ω", true),
    COULOMBS("C", true),
    HERTZ("Hz", true),
    WATTS("W", true),
    JOULES("J", true),
    /* Conductivity */
    SIEMENS_PER_METRE("S/m", true), // S - Siemens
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
     * Non-canonical entries: UnitType.of(String, String) skips the symbol check for these, so
     * of("CENTIMETRES", "mm") yields a non-canonical UnitType whose symbol is "mm".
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

    SQUARE_MICROMETRE_PER_CUBIC_CENTIMETRE("µm2/cm3", true),
    MICROGRAMS_PER_CUBIC_METRE("µg/m3", true),
    THOUSANDS_PER_CUBIC_CENTIMETRE("1000/cm3", true);

    private final boolean canonical;
    private final String symbol;

    /**
     *
     * @return unit name
     */
    public String getUnit() {
        // The constant name serves as the unit string, and it is also the key UnitType's lookup
        // map uses.
        return this.name();
    }

    public UnitType toUnitType() {
        return UnitType.of(this);
    }

    /**
     *
     * @return if this instance is considered canonical or not.
     */
    public boolean isCanonical() {
        return this.canonical;
    }

    public String getSymbol() {
        return symbol;
    }

    UnitTypes(String symbol, boolean canonical) {
        this.canonical = canonical;
        this.symbol = symbol;
    }
}
