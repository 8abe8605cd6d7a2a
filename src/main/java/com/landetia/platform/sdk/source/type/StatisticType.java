package com.landetia.platform.sdk.source.type;

import com.landetia.platform.sdk.util.GwtStringUtils;

import java.io.Serializable;
import java.util.Objects;

/**
 * A type to describe a measurement statistic.
 */
public final class StatisticType implements Serializable{

    private final String statistic;
    private final boolean canonical;

    private static final String STATISTIC_TYPE_MUST_NOT_BE_NULL_OR_EMPTY = "StatisticType name must not be null or empty";

    /**
     * Creates a new statistic type. if specified {@code name} is one of pre-defined {@link StatisticTypes} then
     * this will instead return a canonical instance.
     *
     * @param name A non-null name of the statistic type.
     * @return The canonical instance if name is pre-registered or a new instance.
     */
    public static StatisticType of(String name) {
        // Rejects null as well as empty or blank names before the enum lookup, because valueOf
        // would throw on null.
        if(GwtStringUtils.isBlank(name)) {
            throw new IllegalArgumentException(STATISTIC_TYPE_MUST_NOT_BE_NULL_OR_EMPTY);
        }
        try {
            // The lookup is exact and case-sensitive against the enum constant name, so "mean"
            // does not match MEAN and yields a non-canonical type instead.
            StatisticTypes st = StatisticTypes.valueOf(name);
            return of(st);
        } catch(IllegalArgumentException ex) {
            // Any name that is not a constant becomes a user-defined type that is never canonical.
            return new StatisticType(name, false);
        }
    }

    /**
     * Creates a canonical instance of a statistic type whose name matches the {@code name} of pre-defined {@link StatisticTypes}
     * instance.
     *
     * @param statisticTypes A non-null statistic types to reference
     * @return A canonical instance of a statistic type.
     */
    public static StatisticType of(StatisticTypes statisticTypes) {
        if(statisticTypes == null) {
            throw new IllegalArgumentException("StatisticTypes must not be null");
        }

        // The canonical flag is copied from the enum, so a constant declared with false produces a
        // non-canonical instance.
        return new StatisticType(statisticTypes.name(), statisticTypes.isCanonical());
    }

    /**
     *
     * @return The name describing the statistic type
     */
    public String getStatistic() {
        return this.statistic;
    }

    /**
     *
     * @return if the statistic type is canonical or not.
     */
    public boolean isCanonical() {
        return this.canonical;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StatisticType that = (StatisticType) o;
        // Both name and flag take part in equality, so a user-defined type can never equal an
        // enum-derived one of the same name.
        return Objects.equals(statistic, that.getStatistic()) && Objects.equals(canonical, that.isCanonical());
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
        if(type == null) {
            throw new IllegalArgumentException("Statistic type must not be null");
        }

        this.statistic = type;
        this.canonical = isCanonical;
    }

    /**
     * Builds the same state as of(StatisticTypes).
     */
    private StatisticType(StatisticTypes statisticTypes) {
        if(statisticTypes == null) {
            throw new IllegalArgumentException("StatisticTypes must not be null");
        }

        this.statistic = statisticTypes.name();
        this.canonical = statisticTypes.isCanonical();
    }

    /**
     * No-argument constructor; it leaves statistic null, which the public factories never produce.
     */
    @SuppressWarnings("unused")
    private StatisticType() {
        this.statistic = null;
        this.canonical = false;
    }
}
