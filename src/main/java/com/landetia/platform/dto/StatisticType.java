package com.landetia.platform.dto;

import com.landetia.platform.util.StringUtils;

import java.util.Objects;

/**
 * Defines the statistical function applied to the computed quantity.
 */
public final class StatisticType {

    private final String statistic;

    private final boolean canonical;

    /**
     * Returns an instance of this class matching with the provided string argument.
     *
     * @param name  type which should match with the pre-defined values containing in {@link StatisticTypes}
     * @return an instance of this class containing statistic name and canonical value
     */
    public static StatisticType of(String name) {
        // Blank or null names are rejected before the lookup, since valueOf would throw on a null
        // name.
        if (StringUtils.isBlank(name)) {
            throw new IllegalArgumentException("Name must not be null or empty");
        }
        try {
            // The lookup is exact and case-sensitive. A miss is not an error: it yields a
            // non-canonical type that keeps the given name.
            StatisticTypes st = StatisticTypes.valueOf(name);
            return of(st);
        } catch (IllegalArgumentException ex) {
            // Custom statistics are always non-canonical, even if their name differs from a
            // constant only in letter case.
            return new StatisticType(name, false);
        }
    }

    /**
     * Returns an instance of this class matching with the provided enum argument.
     *
     * @param statisticTypes pre-defined enum values containing statistic name and canonical value
     * @return an instance of this class containing statistic name and canonical value
     */
    public static StatisticType of(StatisticTypes statisticTypes) {
        if (statisticTypes == null) {
            throw new IllegalArgumentException("StatisticTypes must not be null");
        }
        return new StatisticType(statisticTypes.name(), statisticTypes.isCanonical());
    }

    public String getStatistic() {
        return statistic;
    }

    public boolean isCanonical() {
        return canonical;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StatisticType that = (StatisticType) o;
        // Two types are equal only if both name and canonical match, so a custom "mean" is not
        // equal to MEAN.
        return Objects.equals(statistic, that.getStatistic()) &&
                Objects.equals(canonical, that.isCanonical());
    }

    @Override
    public int hashCode() {
        return Objects.hash(statistic, canonical);
    }

    @Override
    public String toString() {
        return "StatisticType{" +
                "statistic=" + statistic +
                ", canonical=" + canonical +
                '}';
    }

    private StatisticType(String type, boolean isCanonical) {
        if (type == null) {
            throw new IllegalArgumentException("Statistic type must not be null");
        }
        this.statistic = type;
        this.canonical = isCanonical;
    }

    /**
     * Same result as of(StatisticTypes).
     */
    private StatisticType(StatisticTypes statisticTypes) {
        if (statisticTypes == null) {
            throw new IllegalArgumentException("StatisticTypes must not be null");
        }
        this.statistic = statisticTypes.name();
        this.canonical = statisticTypes.isCanonical();
    }
}
