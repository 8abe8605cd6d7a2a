package com.landetia.platform.weathermessage.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;
import javax.validation.constraints.NotNull;

/**
 * Builder for immutable WeatherMessageGap instances.
 *
 * @see WeatherMessageGap
 */
@NotThreadSafe
@ParametersAreNonnullByDefault
public final class WeatherMessageGapBuilder {

    /**
     * Each required attribute has one bit. initBits starts at 0x3 with both bits set, and each
     * setter clears its bit.
     */
    private static final long INIT_BIT_LAST_BEFORE_GAP = 0x1L;
    private static final long INIT_BIT_FIRST_AFTER_GAP = 0x1L << 1;
    private long initBits = 0x3L;

    @Nullable
    private @NotNull WeatherMessage lastBeforeGap;
    @Nullable
    private @NotNull WeatherMessage firstAfterGap;

    /**
     * Fills this builder with the content of an existing WeatherMessageGap
     *
     * @param instance instance to copy data from
     * @return this builder
     */
    @CanIgnoreReturnValue
    public final WeatherMessageGapBuilder from(final WeatherMessageGap instance) {
        Objects.requireNonNull(instance, "instance");
        lastBeforeGap(instance.lastBeforeGap());
        firstAfterGap(instance.firstAfterGap());
        return this;
    }

    /**
     * Initializes the value for the {@link WeatherMessageGap#lastBeforeGap() lastBeforeGap} attribute.
     *
     * @param lastBeforeGap the value for lastBeforeGap
     * @return this builder
     */
    @JsonProperty(value = "lastBeforeGap")
    @CanIgnoreReturnValue
    public final WeatherMessageGapBuilder lastBeforeGap(@NotNull final WeatherMessage lastBeforeGap) {
        this.lastBeforeGap = Objects.requireNonNull(lastBeforeGap, "lastBeforeGap");
        // Clearing the bit records that lastBeforeGap is set. build() requires initBits to be 0.
        initBits &= ~INIT_BIT_LAST_BEFORE_GAP;
        return this;
    }

    /**
     * Initializes the value for the {@link WeatherMessageGap#firstAfterGap() firstAfterGap} attribute.
     *
     * @param firstAfterGap the value for firstAfterGap
     * @return this builder
     */
    @JsonProperty(value = "firstAfterGap")
    @CanIgnoreReturnValue
    public final WeatherMessageGapBuilder firstAfterGap(@NotNull final WeatherMessage firstAfterGap) {
        this.firstAfterGap = Objects.requireNonNull(firstAfterGap, "firstAfterGap");
        initBits &= ~INIT_BIT_FIRST_AFTER_GAP;
        return this;
    }

    /**
     * Clears all values captured
     *
     * @return this builder
     */
    @CanIgnoreReturnValue
    public WeatherMessageGapBuilder clear() {
        // Reset to 0x3 so both attributes become required again.
        initBits = 0x3L;
        lastBeforeGap = null;
        firstAfterGap = null;
        return this;
    }

    /**
     * Create an immutable instance of {@code WeatherMessageGap} initialized with the actual values set to this builder.
     * Always use this build method to create an immutable instance of {@code WeatherMessageGap}; a new instance will be
     * returned each time it is called.
     *
     * @return immutable instance of {@code WeatherMessageGap}
     */
    public WeatherMessageGap build() {
        // Any remaining bit means a required attribute was never set. The message lists which
        // ones, for example only "firstAfterGap" when initBits is 0x2.
        if (initBits != 0) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        return new ImmutableWeatherMessageGap(lastBeforeGap, firstAfterGap);
    }

    private String formatRequiredAttributesMessage() {
        final List<String> attributes = new ArrayList<>();
        if ((initBits & INIT_BIT_LAST_BEFORE_GAP) != 0) {
            attributes.add("lastBeforeGap");
        }
        if ((initBits & INIT_BIT_FIRST_AFTER_GAP) != 0) {
            attributes.add("firstAfterGap");
        }
        return "Cannot build WeatherMessageGap, some of required attributes are not set " + attributes;
    }

    /**
     * Immutable implementation of {@link WeatherMessageGap}
     */
    @CheckReturnValue
    @Immutable
    @SuppressWarnings({
        "all"
    })
    static final class ImmutableWeatherMessageGap implements WeatherMessageGap, Serializable {

        private final @NotNull WeatherMessage lastBeforeGap;
        private final @NotNull WeatherMessage firstAfterGap;

        /**
         * @return the last weather message before gap
         */
        @JsonProperty(value = "lastBeforeGap")
        @Override
        public @NotNull WeatherMessage lastBeforeGap() {
            return lastBeforeGap;
        }

        /**
         * @return the first weather message after gap
         */
        @JsonProperty(value = "firstAfterGap")
        @Override
        public @NotNull WeatherMessage firstAfterGap() {
            return firstAfterGap;
        }

        /**
         * Copy the current immutable object by setting a value for the {@link WeatherMessageGap#lastBeforeGap()
         * lastBeforeGap} attribute. A reference equality check is used to prevent copying of the same value by
         * returning {@code this}.
         *
         * @param value A new value for lastBeforeGap
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableWeatherMessageGap withLastBeforeGap(@NotNull final WeatherMessage value) {
            // Identity comparison: passing the same object returns this, while an equal but
            // distinct object yields a new copy.
            if (this.lastBeforeGap == value) {
                return this;
            }
            final @NotNull WeatherMessage newValue =
                    Objects.requireNonNull(value, "lastBeforeGap");
            return new ImmutableWeatherMessageGap(newValue, this.firstAfterGap);
        }

        /**
         * Copy the current immutable object by setting a value for the {@link WeatherMessageGap#firstAfterGap()
         * firstAfterGap} attribute. A reference equality check is used to prevent copying of the same value by
         * returning {@code this}.
         *
         * @param value A new value for firstAfterGap
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableWeatherMessageGap withFirstAfterGap(@NotNull final WeatherMessage value) {
            if (this.firstAfterGap == value) {
                return this;
            }
            final @NotNull WeatherMessage newValue =
                    Objects.requireNonNull(value, "firstAfterGap");
            return new ImmutableWeatherMessageGap(this.lastBeforeGap, newValue);
        }

        /**
         * This instance is equal to all instances of {@code ImmutableWeatherMessageGap} that have equal attribute
         * values.
         *
         * @param another the object to compare with
         * @return {@code true} if {@code this} object is equal to {@code another} object
         */
        @Override
        public boolean equals(@Nullable final Object another) {
            if (this == another) {
                return true;
            }
            return another instanceof ImmutableWeatherMessageGap
                    && equalTo((ImmutableWeatherMessageGap) another);
        }

        private boolean equalTo(final ImmutableWeatherMessageGap another) {
            return this.lastBeforeGap.equals(another.lastBeforeGap)
                    && this.firstAfterGap.equals(another.firstAfterGap);
        }

        /**
         * Computes a hash code from attributes: {@code lastBeforeGap}, {@code firstAfterGap}.
         *
         * @return hashCode value
         */
        @Override
        public int hashCode() {
            // Same 33-multiplier scheme as the filter: h starts at 5381, and each field adds h *
            // 32 plus its hash, wrapping on overflow.
            int h = 5381;
            h += (h << 5) + this.lastBeforeGap.hashCode();
            h += (h << 5) + this.firstAfterGap.hashCode();
            return h;
        }

        /**
         * Prints the immutable value {@code WeatherMessageGap} with attribute values.
         *
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            return "WeatherMessageGap{" + "lastBeforeGap=" + lastBeforeGap + ", firstAfterGap=" + firstAfterGap + "}";
        }

        // Null-filled constructor with no callers in this file.
        private ImmutableWeatherMessageGap() {
            this.lastBeforeGap = null;
            this.firstAfterGap = null;
        }

        /**
         * Construct a new immutable {@code ImmutableWeatherMessageGap} instance.
         *
         * @param lastBeforeGap The value for the {@code lastBeforeGap} attribute
         * @param firstAfterGap The value for the {@code firstAfterGap} attribute
         */
        private ImmutableWeatherMessageGap(
                @NotNull final WeatherMessage lastBeforeGap,
                @NotNull final WeatherMessage firstAfterGap) {
            this.lastBeforeGap = lastBeforeGap;
            this.firstAfterGap = firstAfterGap;
        }

        /**
         * Creates an immutable copy of a {@link WeatherMessageGap} value. Uses accessors to get values to initialize
         * the new immutable instance. If an instance is already immutable, it is returned as is.
         *
         * @param instance The instance to copy
         * @return A copied immutable WeatherMessageGap instance
         */
        public static WeatherMessageGap copyOf(final WeatherMessageGap instance) {
            // Instances of the immutable class are shared as is. Any other implementation is
            // rebuilt, so a null attribute throws.
            if (instance instanceof ImmutableWeatherMessageGap) {
                return (ImmutableWeatherMessageGap) instance;
            }
            return new WeatherMessageGapBuilder().from(instance).build();
        }

        private static final long serialVersionUID = 1L;
    }
}
