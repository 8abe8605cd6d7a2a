package com.landetia.platform.sdk.observation;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;

import javax.annotation.Nonnull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * A measurement of a metric with numeric value
 *
 */
@Value.Immutable
@DefaultImmutableStyle
@JsonSerialize(as = NumericalBuilder.ImmutableNumerical.class)
@JsonDeserialize(builder = NumericalBuilder.class, as = NumericalBuilder.ImmutableNumerical.class)
@Serial.Version(1)
public abstract class Numerical extends Measurement<Double> {

    /**
     * A value of the metric in the unit specified in the Metric
     *
     * @return value of the metric in specified unit
     */
    public abstract double getValue();

    /**
     * A value of the metric in the unit specified in the Metric
     *
     * @return value of the metric in specified unit
     */
    @Override
    @Nonnull
    @JsonIgnore
    public final Double getMeasurementValue() {
        // The value is boxed from getValue, so it is never null.
        return getValue();
    }

    /**
     * Validate builder input
     */
    @Value.Check
    public void validate() {
        // NaN and ±Infinity are rejected on every build and copy. Only finite doubles reach an
        // instance.
        if (Double.isNaN(getValue()) || Double.isInfinite(getValue())) {
            throw new IllegalArgumentException("Value must be a valid number.");
        }
    }

    @Override
    public Numerical withQuality(@Nonnull Quality newQuality) {
        // Building a fresh instance re-runs validation. The id and value are kept unchanged.
        return Numerical.of(this.getId(), this.getValue(), newQuality);
    }

    public static NumericalBuilder builder() {
        return new NumericalBuilder();
    }

    /**
     * Creates a {@link Numerical}.
     *
     * @param id {@link Numerical#getId() ID} of the {@link Numerical}
     * @param value {@link #getValue()} of the {@link Numerical}
     * @return {@link Numerical}
     */
    public static Numerical of(String id, double value) {
        return Numerical.builder()
                .id(id)
                .value(value)
                .build();
    }

    /**
     * Creates a {@link Numerical}.
     *
     * @param id {@link Numerical#getId() ID} of the {@link Numerical}
     * @param value {@link #getValue()} of the {@link Numerical}
     * @param quality {@link Quality} to give for {@link Numerical}
     * @return {@link Numerical}
     */
    public static Numerical of(String id, double value, Quality quality) {
        return Numerical.builder()
                .id(id)
                .value(value)
                .quality(quality)
                .build();
    }

}
