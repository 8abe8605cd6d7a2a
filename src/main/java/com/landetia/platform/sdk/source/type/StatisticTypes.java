/*
 * Lists the predefined statistic names, every one flagged canonical; StatisticType.of(String)
 * looks names up here with valueOf, so only an exact constant spelling such as "MEAN" gives a
 * canonical StatisticType.
 */
package com.landetia.platform.sdk.source.type;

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
    RELATIVE_ERROR(true),
    ;

    private final boolean canonical;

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
