package com.landetia.xml.schema.jx.common.v3;

/**
 * What the id of a source is.
 */
public enum SourceIdType {

    SOURCE_NAME("SOURCE_NAME");

    private final String value;

    SourceIdType(final String value) {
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
    public static SourceIdType fromValue(final String text) {
        for (final SourceIdType candidate : values()) {
            if (candidate.value.equals(text)) {
                return candidate;
            }
        }
        throw new IllegalArgumentException(text);
    }
}
