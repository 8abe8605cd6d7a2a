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
 * Builder for the quality values in this data point.
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class QualityBuilder {
    /**
     * INIT bits track the required attributes level and value. remainingLevels has a default, so
     * it is tracked separately in optBits.
     */
    private static final long INIT_BIT_LEVEL = 0x1L;
    private static final long INIT_BIT_VALUE = 0x2L;
    /**
     * This shares the value 0x1 with INIT_BIT_LEVEL, but it lives in optBits, so the two never
     * collide.
     */
    private static final long OPT_BIT_REMAINING_LEVELS = 0x1L;
    /**
     * 0x3 means both level and value are unset. Setting either one to 0 still clears its bit.
     */
    private long initBits = 0x3L;
    private long optBits;

    private byte level;
    private int value;
    private byte remainingLevels;

    /**
     * Fill a builder with attribute values from the provided {@code Quality} instance. Regular attribute values will be
     * replaced with those from the given instance. Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final QualityBuilder from(Quality instance) {
        Objects.requireNonNull(instance, "instance");
        level(instance.getLevel());
        value(instance.getValue());
        // Always copies remainingLevels, even when it is the default, which marks it as explicitly
        // set in this builder.
        remainingLevels(instance.getRemainingLevels());
        return this;
    }

    /**
     * Initializes the value for the {@link Quality#getLevel() level} attribute.
     * @param level The value for level 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("level")
    @CanIgnoreReturnValue
    public final QualityBuilder level(byte level) {
        this.level = level;
        initBits &= ~INIT_BIT_LEVEL;
        return this;
    }

    /**
     * Initializes the value for the {@link Quality#getValue() value} attribute.
     * @param value The value for value 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("value")
    @CanIgnoreReturnValue
    public final QualityBuilder value(int value) {
        this.value = value;
        initBits &= ~INIT_BIT_VALUE;
        return this;
    }

    /**
     * Initializes the value for the {@link Quality#getRemainingLevels() remainingLevels} attribute.
     * <p><em>If not set, this attribute will have a default value as returned by the initializer of</em> {@link Quality#getRemainingLevels() remainingLevels}<em>.</em>
     * @param remainingLevels The value for remainingLevels 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("remainingLevels")
    @CanIgnoreReturnValue
    public final QualityBuilder remainingLevels(byte remainingLevels) {
        this.remainingLevels = remainingLevels;
        // Records an explicit set, so the default is not used even when the value given is 0.
        optBits |= OPT_BIT_REMAINING_LEVELS;
        return this;
    }

    /**
     * Resets the builder instance to default values.
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public QualityBuilder clear() {
        // Restores the state of a new builder, so remainingLevels reverts to its default and level
        // and value must be set again.
        initBits = 0x3L;
        optBits = 0;
        level = 0;
        value = 0;
        remainingLevels = 0;
        return this;
    }

    /**
     * Builds a new {@link Quality ImmutableQuality}.
     * @return An immutable instance of Quality
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public Quality build() {
        if (initBits != 0) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        // Missing attributes fail first with IllegalStateException. The range check then throws
        // IllegalArgumentException for a bad value.
        return ImmutableQuality.validate(new ImmutableQuality(this));
    }

    private boolean remainingLevelsIsSet() {
        return (optBits & OPT_BIT_REMAINING_LEVELS) != 0;
    }

    /**
     * Lists missing attributes in bit order. For example, initBits 0x2 gives [value].
     */
    private String formatRequiredAttributesMessage() {
        final List<String> attributes = new ArrayList<>();
        if ((initBits & INIT_BIT_LEVEL) != 0) {
            attributes.add("level");
        }
        if ((initBits & INIT_BIT_VALUE) != 0) {
            attributes.add("value");
        }
        return "Cannot build Quality, some of required attributes are not set " + attributes;
    }

    /**
     * Immutable implementation of {@link Quality}.
     * <p>
     * Use the builder to create immutable instances: {@code new QualityBuilder()}.
     */
    @CheckReturnValue
    @Immutable
    static final class ImmutableQuality extends Quality implements Serializable {
        private final byte level;
        private final int value;
        private final byte remainingLevels;

        private static final long serialVersionUID = 1L;

        /**
         * Construct a new immutable {@code ImmutableQuality} instance with zero attribute values.
         */
        private ImmutableQuality() {
            // Bypasses validate. build() never uses this constructor, and deserialized instances
            // are checked in readResolve.
            this.level = 0;
            this.value = 0;
            this.remainingLevels = 0;
        }

        /**
         * Construct a new immutable {@code ImmutableQuality} instance.
         * @param builder The builder to initialize to attribute values
         */
        private ImmutableQuality(QualityBuilder builder) {
            this.level = builder.level;
            this.value = builder.value;
            // Reads the default through super, because this class overrides the getter to return
            // its own field, which is not assigned yet.
            this.remainingLevels = builder.remainingLevelsIsSet()
                                   ? builder.remainingLevels
                                   : super.getRemainingLevels();
        }

        /**
         * Construct a new immutable {@code ImmutableQuality} instance.
         * @param level The value for the {@code level} attribute
         * @param value The value for the {@code value} attribute
         * @param remainingLevels The value for the {@code remainingLevels} attribute
         */
        private ImmutableQuality(byte level, int value, byte remainingLevels) {
            this.level = level;
            this.value = value;
            this.remainingLevels = remainingLevels;
        }

        /**
         * @return The value of the {@code level} attribute
         */
        @JsonProperty("level")
        @Override
        public byte getLevel() {
            return level;
        }

        /**
         * @return The value of the {@code value} attribute
         */
        @JsonProperty("value")
        @Override
        public int getValue() {
            return value;
        }

        /**
         * @return The value of the {@code remainingLevels} attribute
         */
        @JsonProperty("remainingLevels")
        @Override
        public byte getRemainingLevels() {
            return remainingLevels;
        }

        /**
         * Copy the current immutable object by setting a value for the {@link Quality#getLevel() level} attribute. A
         * value equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for level
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableQuality withLevel(byte value) {
            if (this.level == value) {
                return this;
            }
            // Every changed copy is revalidated, so with* methods also enforce the value range.
            return validate(new ImmutableQuality(value, this.value, this.remainingLevels));
        }

        /**
         * Copy the current immutable object by setting a value for the {@link Quality#getValue() value} attribute. A
         * value equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for value
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableQuality withValue(int value) {
            if (this.value == value) {
                return this;
            }
            return validate(new ImmutableQuality(this.level, value, this.remainingLevels));
        }

        /**
         * Copy the current immutable object by setting a value for the {@link Quality#getRemainingLevels() remainingLevels} attribute.
         * A value equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for remainingLevels
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableQuality withRemainingLevels(byte value) {
            if (this.remainingLevels == value) {
                return this;
            }
            return validate(new ImmutableQuality(this.level, this.value, value));
        }

        /**
         * This instance is equal to all instances of {@code ImmutableQuality} that have equal attribute values.
         * @return {@code true} if {@code this} is equal to {@code another} instance
         */
        @Override
        public boolean equals(@Nullable Object another) {
            if (this == another) {
                return true;
            }
            return another instanceof ImmutableQuality
                    && equalTo((ImmutableQuality) another);
        }

        private boolean equalTo(ImmutableQuality another) {
            return level == another.level
                && value == another.value
                && remainingLevels == another.remainingLevels;
        }

        /**
         * Computes a hash code from attributes: {@code level}, {@code value}, {@code remainingLevels}.
         * @return hashCode value
         */
        @Override
        public int hashCode() {
            int h = 0x1505;
            // The same 33-multiplier hash as in the response: starts at 5381, with int overflow
            // wrapping.
            h += (h << 0x5) + Byte.hashCode(level);
            h += (h << 0x5) + value;
            h += (h << 0x5) + Byte.hashCode(remainingLevels);
            return h;
        }

        /**
         * Prints the immutable value {@code Quality} with attribute values.
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            return "Quality{"
                + "level=" + level
                + ", value=" + value
                + ", remainingLevels=" + remainingLevels
                + "}";
        }

        private static ImmutableQuality validate(ImmutableQuality instance) {
            instance.checkValidity();
            return instance;
        }

        /**
         * Creates an immutable copy of a {@link Quality} value. Uses accessors to get values to initialize the new
         * immutable instance. If an instance is already immutable, it is returned as is.
         * @param instance The instance to copy
         * @return A copied immutable Quality instance
         */
        public static Quality copyOf(Quality instance) {
            if (instance instanceof ImmutableQuality) {
                return (ImmutableQuality) instance;
            }
            return new QualityBuilder()
                    .from(instance)
                    .build();
        }

        /**
         * Java serialization bypasses the constructors, so the range check is re-run here and
         * out-of-range data fails on read.
         */
        private Object readResolve() throws ObjectStreamException {
            return validate(this);
        }
    }
}
