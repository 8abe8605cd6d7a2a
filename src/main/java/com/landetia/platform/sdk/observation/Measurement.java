package com.landetia.platform.sdk.observation;

import javax.annotation.Nonnull;

import org.immutables.value.Value;

/**
 * A data type represents a measured value, a statistical metric of the measured value or
 * information gathered from the source or target entities.
 *
 *
 */
public abstract class Measurement<V> {

    /** Id of this measurement. */
    public abstract String getId();

    /**
     * Quality of this measurement.
     *
     * @return Quality, not checked by default
     */
    @Nonnull
    @Value.Default
    public Quality getQuality() {
        // When no quality is set, the default quality is "not checked". Concrete builders fall
        // back to this value.
        return Quality.notChecked();
    }

    /**
     * Gets the data value for this measurement.
     *
     * If the measurement is {@link Numerical}, the value is double. If value is {@link Textual}, the
     * value is String. IMPORTANT: code must use instance of-test or pattern matching to find the right
     * subtype and usage of methods {@link Numerical#getValue()} and {@link Textual#getValue()} to
     * deal with typed values!
     *
     * @return numerical value for {@link Numerical}, text value for {@link Textual}
     */
    @Nonnull
    public abstract V getMeasurementValue();

    /**
     * This returns the raw Measurement type. Subclasses narrow it, as Numerical does by returning
     * Numerical.
     */
    public abstract Measurement withQuality(@Nonnull Quality newQuality);

}
