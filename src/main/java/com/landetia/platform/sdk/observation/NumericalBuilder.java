package com.landetia.platform.sdk.observation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Builder for Numerical.
 *
 */
@NotThreadSafe
@ParametersAreNonnullByDefault
public final class NumericalBuilder {
    private static final long INIT_BIT_VALUE = 0x1L;
    private static final long INIT_BIT_ID = 0x2L;
    /**
     * Both required bits start set, 0x3 = value|id. Each setter clears its bit, and build requires
     * 0.
     */
    private long initBits = 0x3L;

    private double value;
    @Nullable private String id;
    @Nullable private Quality quality;

    /**
     * Copies all values from provided instance
     *
     * @param instance {@link Numerical}
     * @return this builder
     */
    @CanIgnoreReturnValue
    public final NumericalBuilder from(Numerical instance) {
        Objects.requireNonNull(instance, "instance");
        value(instance.getValue());
        id(instance.getId());
        quality(instance.getQuality());
        return this;
    }

    /**
     * A value of the metric in the unit specified in the Metric
     *
     * @param value value of the metric in specified unit
     * @return this builder
     */
    @JsonProperty("value")
    @CanIgnoreReturnValue
    public final NumericalBuilder value(double value) {
        this.value = value;
        // Any double clears the bit. A NaN or infinite value is rejected later, at build time.
        initBits &= ~INIT_BIT_VALUE;
        return this;
    }

    /**
     * An ID of the metric
     *
     * @param id for metric
     * @return this builder
     */
    @JsonProperty("id")
    @CanIgnoreReturnValue
    public final NumericalBuilder id(String id) {
        this.id = Objects.requireNonNull(id, "id");
        initBits &= ~INIT_BIT_ID;
        return this;
    }

    /**
     * Quality code for data point
     *
     * @param quality for measurement
     * @return this builder
     */
    @JsonProperty("quality")
    @CanIgnoreReturnValue
    public final NumericalBuilder quality(Quality quality) {
        // Quality is optional and does not take part in initBits. If it is left unset, build uses
        // the default.
        this.quality = Objects.requireNonNull(quality, "quality");
        return this;
    }

    /**
     * Clears all items on this Numerical builder.
     *
     * @return this builder
     */
    @CanIgnoreReturnValue
    public NumericalBuilder clear() {
        initBits = 0x3L;
        value = 0.0;
        id = null;
        quality = null;
        return this;
    }

    /**
     * Create new Numerical from the builder.
     *
     * @return new Numerical
     */
    public Numerical build() {
        if (initBits != 0) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        // An id set to an empty string passes, since only null is rejected in id().
        return ImmutableNumerical.validate(new ImmutableNumerical(this));
    }

    private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<String>();
        // For example, when only id is set, initBits is 0x1 and the message lists [value].
        if ((initBits & INIT_BIT_VALUE) != 0) attributes.add("value");
        if ((initBits & INIT_BIT_ID) != 0) attributes.add("id");
        return "Cannot build Numerical, some of required attributes are not set " + attributes;
    }

    @Immutable
    @CheckReturnValue
    static final class ImmutableNumerical extends Numerical implements Serializable {
        private final double value;
        private final String id;
        private final Quality quality;

        /**
         * Initializes an Immutable Numerical instance
         */
        private ImmutableNumerical() {
            this.value = 0.0;
            this.id = null;
            this.quality = null;
        }

        /**
         * Constructs an object with values from given NumericalBuilder
         *
         * @param builder
         *            builder holding the attribute values
         */
        private ImmutableNumerical(NumericalBuilder builder) {
            this.value = builder.value;
            this.id = builder.id;
            // A builder without a quality takes the default from Numerical.getQuality.
            this.quality = builder.quality != null
                    ? builder.quality
                    : Objects.requireNonNull(super.getQuality(), "quality");
        }

        /**
         * Constructs an object with values from given paramatens
         *
         * @param value
         *            value of the metric in specified unit
         * @param id
         *            unique ID for metric
         * @param quality
         *            classifier for meteorological variable property
         */
        private ImmutableNumerical(double value, String id, Quality quality) {
            this.value = value;
            this.id = id;
            this.quality = quality;
        }

        @JsonProperty("value")
        @Override
        public double getValue() {
            return value;
        }

        @JsonProperty("id")
        @Override
        public String getId() {
            return id;
        }

        @JsonProperty("quality")
        @Override
        public Quality getQuality() {
            return quality;
        }

        /**
         * Copy this numerical measurement with a different value. A value equality
         * check is used to prevent copying of the same value by returning {@code this}.
         *
         * @param value
         *            A value of the metric in the unit specified in the Metric
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableNumerical withValue(double value) {
            // Values are compared by bit pattern, so 0.0 and -0.0 count as different and produce a
            // copy.
            if (Double.doubleToLongBits(this.value) == Double.doubleToLongBits(value))
                return this;
            return validate(new ImmutableNumerical(value, this.id, this.quality));
        }

        /**
         * Copy this numerical measurement with a different id. An equality check is used to
         * prevent copying of the same value by returning {@code this}.
         *
         * @param value
         *            An ID of the metric
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableNumerical withId(String value) {
            // The equality check runs before the null check, so a null argument gets past this
            // test and is then rejected with the "id" message.
            if (this.id.equals(value))
                return this;
            String newValue = Objects.requireNonNull(value, "id");
            return validate(new ImmutableNumerical(this.value, newValue, this.quality));
        }

        /**
         * Copy this numerical measurement with a different quality. A reference check is
         * used to prevent copying of the same value by returning {@code this}.
         *
         * @param value
         *            quality of measurement
         * @return A modified copy of the {@code this} object
         */
        @Override
        public final ImmutableNumerical withQuality(Quality value) {
            // This is a reference check only: an equal but distinct Quality still yields a new
            // instance.
            if (this.quality == value)
                return this;
            Quality newValue = Objects.requireNonNull(value, "quality");
            return validate(new ImmutableNumerical(this.value, this.id, newValue));
        }

        /**
         * Checks if two Numericals have the same values.
         * @param another object to check
         * @return true if this object is the same as the obj argument; false otherwise
         */
        @Override
        public boolean equals(@Nullable Object another) {
            if (this == another) return true;
            return another instanceof ImmutableNumerical
                    && equalTo((ImmutableNumerical) another);
        }

        private boolean equalTo(ImmutableNumerical another) {
            // Bitwise comparison of the double keeps equals consistent with Double.hashCode,
            // treating 0.0 and -0.0 as unequal.
            return Double.doubleToLongBits(value) == Double.doubleToLongBits(another.value)
                    && id.equals(another.id)
                    && quality.equals(another.quality);
        }

        /**
         * Computes a hash code from attributes {@code value}, {@code id}, {@code quality}.
         * @return A hash code value for this object.
         */
        @Override
        public int hashCode() {
            int h = 5381;
            h += (h << 5) + Double.hashCode(value);
            h += (h << 5) + id.hashCode();
            h += (h << 5) + quality.hashCode();
            return h;
        }

        /**
         * Prints the immutable value Numerical with attribute values.
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            return "Numerical{"
                    + "value=" + value
                    + ", id=" + id
                    + ", quality=" + quality
                    + "}";
        }

        /**
         * Validate the Numerical
         * @return given object
         */
        private static ImmutableNumerical validate(ImmutableNumerical instance) {
            instance.validate();
            return instance;
        }

        /**
         * Creates an immutable copy of a {@link Numerical} value.
         * @param instance The instance to copy
         * @return A copied immutable Numerical instance
         */
        public static Numerical copyOf(Numerical instance) {
            // An existing immutable instance is returned as is, with no copy.
            if (instance instanceof ImmutableNumerical) {
                return (ImmutableNumerical) instance;
            }
            return new NumericalBuilder()
                    .from(instance)
                    .build();
        }

        private static final long serialVersionUID = 0x1L;

        /**
         * Support deserialization with builder type.
         * @return This dummy object
         * @throws ObjectStreamException if the object cannot be validated
         * @see NumericalBuilder
         * @see java.io.Serializable Java Serialization
         */
        private Object readResolve() throws ObjectStreamException {
            // A deserialized instance is checked with the same rule, so a non-finite value read
            // from the stream is rejected.
            return validate(this);
        }
    }

}
