package com.landetia.xml.schema.jx.common.v3;

/**
 * Code space of the data value codes of an observation.
 */
public enum ObservationCodeSpaceType {

    LANDETIA_SURFACE_OBS("LANDETIA_SURFACE_OBS");

    private final String value;

    ObservationCodeSpaceType(final String value) {
        this.value = value;
    }

    /**
     * @return the text of this value in the schema
     */
    public String value() {
        return value;
    }

    /**
     * @param text the text of a value in the schema
     * @return the value whose text it is
     * @throws IllegalArgumentException when no value has the text
     */
    public static ObservationCodeSpaceType fromValue(final String text) {
        for (final ObservationCodeSpaceType candidate : values()) {
            if (candidate.value.equals(text)) {
                return candidate;
            }
        }
        throw new IllegalArgumentException(text);
    }
}
