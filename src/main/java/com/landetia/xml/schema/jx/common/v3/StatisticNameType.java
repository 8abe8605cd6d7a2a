package com.landetia.xml.schema.jx.common.v3;

/**
 * Statistic of a data value over its statistic period: the platform's statistic names and UNKNOWN.
 */
public enum StatisticNameType {

    /**
     * Each text equals its constant name. value() and fromValue both depend on this text, so keep
     * them in step when adding a constant.
     */
    VALUE("VALUE"),
    MINIMUM("MINIMUM"),
    MAXIMUM("MAXIMUM"),
    MEAN("MEAN"),
    MEDIAN("MEDIAN"),
    MODE("MODE"),
    SUM("SUM"),
    DELTA("DELTA"),
    VARIANCE("VARIANCE"),
    STANDARD_DEVIATION("STANDARD_DEVIATION"),
    ABSOLUTE_ERROR("ABSOLUTE_ERROR"),
    RELATIVE_ERROR("RELATIVE_ERROR"),
    /**
     * UNKNOWN is an ordinary constant. Unmatched text does not fall back to it; fromValue throws
     * instead.
     */
    UNKNOWN("UNKNOWN");

    private final String value;

    StatisticNameType(final String value) {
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
    public static StatisticNameType fromValue(final String text) {
        // The match is exact and case-sensitive. Null text matches nothing and ends in
        // IllegalArgumentException.
        for (final StatisticNameType candidate : values()) {
            if (candidate.value.equals(text)) {
                return candidate;
            }
        }
        throw new IllegalArgumentException(text);
    }
}
