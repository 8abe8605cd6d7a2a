/*
 * A fixed catalogue of statistic functions, each carrying a canonical flag, and every constant
 * here is canonical. StatisticType.of(String) recognises these names exactly and marks any other
 * name non-canonical.
 */
package com.landetia.platform.dto;

public enum StatisticTypes {
    VALUE(true),
    MINIMUM(true),
    MAXIMUM(true),
    MEAN(true),
    MEDIAN(true),
    MODE(true),
    SUM(true),
    DELTA(true),
    VARIANCE(true),
    STANDARD_DEVIATION(true),
    ABSOLUTE_ERROR(true),
    RELATIVE_ERROR(true);

    private final boolean canonical;

    /**
     * Returns the constant name, which StatisticType also stores as its statistic.
     */
    public String getStatistic() {
        return this.name();
    }

    public boolean isCanonical() {
        return this.canonical;
    }

    public StatisticType toStatisticType() {
        return StatisticType.of(this);
    }

    StatisticTypes(boolean isCanonical) {
        this.canonical = isCanonical;
    }
}
