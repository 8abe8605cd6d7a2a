package com.landetia.xml.schema.jx.common.v3;

/**
 * Why an observation was made.
 */
public enum ObservationReasonType {

    SCHEDULED("SCHEDULED");

    private final String value;

    ObservationReasonType(final String value) {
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
    public static ObservationReasonType fromValue(final String text) {
        for (final ObservationReasonType candidate : values()) {
            if (candidate.value.equals(text)) {
                return candidate;
            }
        }
        throw new IllegalArgumentException(text);
    }
}
