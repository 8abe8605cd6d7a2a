package com.landetia.xml.schema.jx.common.v3;

/**
 * Kind of a source.
 */
public enum SourceTypeType {

    /**
     * Each text equals its constant name. fromValue matches on the text, not on the name.
     */
    FIXED_WEATHER_STATION("FIXED_WEATHER_STATION"),
    UNKNOWN("UNKNOWN");

    private final String value;

    SourceTypeType(final String value) {
        this.value = value;
    }

    /**
     * @param text the text of a value in the schema
     * @return the value whose text it is
     * @throws IllegalArgumentException when no value has the text
     */
    public static SourceTypeType fromValue(final String text) {
        // The match is exact and case-sensitive. Null text matches nothing and ends in
        // IllegalArgumentException.
        for (final SourceTypeType candidate : values()) {
            if (candidate.value.equals(text)) {
                return candidate;
            }
        }
        throw new IllegalArgumentException(text);
    }
}
