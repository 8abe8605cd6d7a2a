package com.landetia.platform.sdk.observation;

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

/**
 * Builds instances of type {@link Textual Textual}. Initialize attributes and then invoke the
 * {@link #build()} method to create an immutable instance.
 * <p>
 * <em>Builder is not thread-safe and generally should not be stored in a field or collection,
 * but instead used immediately to create instances.</em>
 * 
 * @see TextualBuilder
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class TextualBuilder {
    private static final long INIT_BIT_VALUE = 0x1L;
    /**
     * These are the bits for the two required attributes. initBits starts as 0x3L, which is 0x1L
     * for value OR 0x2L for id, and each setter clears its own bit.
     */
    private static final long INIT_BIT_ID = 0x2L;
    private long initBits = 0x3L;

    private @Nullable String value;
    private @Nullable String id;
    private @Nullable Quality quality;

    /**
     * Fill a builder with attribute values from the provided {@code Textual} instance. Regular
     * attribute values will be replaced with those from the given instance. Absent optional values
     * will not replace present values.
     * 
     * @param instance
     *                     The instance from which to copy values
     * @return A reference to this Builder
     */
    @CanIgnoreReturnValue
    public final TextualBuilder from(final Textual instance) {
        Objects.requireNonNull(instance, "instance");
        value(instance.getValue());
        id(instance.getId());
        // getQuality() on the source may already be the resolved default, so it is copied here as
        // an explicit value.
        quality(instance.getQuality());
        return this;
    }

    /**
     * Initializes the value for the {@link Textual#getValue() value} attribute.
     * 
     * @param value
     *                  The value for value
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("value")
    @CanIgnoreReturnValue
    public final TextualBuilder value(final String value) {
        this.value = Objects.requireNonNull(value, "value");
        initBits &= ~INIT_BIT_VALUE;
        return this;
    }

    /**
     * Initializes the value for the {@link Textual#getId() id} attribute.
     * 
     * @param id
     *               The value for id
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("id")
    @CanIgnoreReturnValue
    public final TextualBuilder id(final String id) {
        this.id = Objects.requireNonNull(id, "id");
        initBits &= ~INIT_BIT_ID;
        return this;
    }

    /**
     * Initializes the value for the {@link Textual#getQuality() quality} attribute.
     * 
     * @param quality
     *                    The value for quality
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("quality")
    @CanIgnoreReturnValue
    public final TextualBuilder quality(final Quality quality) {
        this.quality = Objects.requireNonNull(quality, "quality");
        return this;
    }

    /**
     * Sets or resets attributes inherited from {@link Textual Textual} to default values to a new
     * instance of {@link Textual Textual} type.
     * <p>
     * This assumes that the source type is a value object, and therefore has no attribute defaults
     * but derives them from required constructor attributes of the {@link Textual Textual} type.
     * If it has attribute defaults, the purpose of this method is to behave as a default/prototype
     * constructor, resetting attribute values to default values.
     * 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public TextualBuilder clear() {
        // This must equal the starting mask, so that value and id are required again after
        // clearing.
        initBits = 0x3L;
        value = null;
        id = null;
        quality = null;
        return this;
    }

    /**
     * Builds a new {@link Textual Textual}.
     * 
     * @return An immutable instance of Textual
     * @throws java.lang.IllegalStateException
     *                                             if any required attributes are missing
     */
    public Textual build() {
        if (initBits != 0) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        // Unlike the subscription scheme builder, no precondition validation runs here.
        return new ImmutableTextual(this);
    }

    private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<>();
        if ((initBits & INIT_BIT_VALUE) != 0)
            attributes.add("value");
        if ((initBits & INIT_BIT_ID) != 0)
            attributes.add("id");
        return "Cannot build Textual, some of required attributes are not set " + attributes;
    }

    /**
     * Immutable implementation of {@link Textual}.
     */
    @CheckReturnValue
    @Immutable
    static final class ImmutableTextual extends Textual implements Serializable {
        private final String value;
        private final String id;
        private final Quality quality;

        /**
         * This no-argument constructor leaves every field null. It is not used by build() or the
         * with* methods.
         */
        private ImmutableTextual() {
            this.value = null;
            this.id = null;
            this.quality = null;
        }

        private ImmutableTextual(TextualBuilder builder) {
            this.value = builder.value;
            this.id = builder.id;
            // The default quality comes from super.getQuality() on the object still being built.
            // It is read only when no quality was given, and a null default is rejected.
            this.quality = builder.quality != null
                ? builder.quality
                : Objects.requireNonNull(super.getQuality(), "quality");
        }

        private ImmutableTextual(
                String value,
                String id,
                Quality quality) {
            this.value = value;
            this.id = id;
            this.quality = quality;
        }

        /**
         * @return The value of the {@code value} attribute
         */
        @JsonProperty("value")
        @Override
        public String getValue() {
            return value;
        }

        /**
         * @return The value of the {@code id} attribute
         */
        @JsonProperty("id")
        @Override
        public String getId() {
            return id;
        }

        /**
         * @return The value of the {@code quality} attribute
         */
        @JsonProperty("quality")
        @Override
        public Quality getQuality() {
            return quality;
        }

        /**
         * Copy the current immutable object by setting a value for the {@link Textual#getValue() value} attribute.
         * A value equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for value
         * @return A modified copy or the {@code this} object
         */
        public final ImmutableTextual withValue(String value) {
            // If the value is equal, this same instance is returned. A null value reaches
            // requireNonNull only after equals returns false for it.
            if (this.value.equals(value)) return this;
            String newValue = Objects.requireNonNull(value, "value");
            return new ImmutableTextual(
                    newValue,
                    this.id,
                    this.quality);
        }

        /**
         * Copy the current immutable object by setting a value for the {@link Textual#getId() id} attribute.
         * A value equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for id
         * @return A modified copy or the {@code this} object
         */
        public final ImmutableTextual withId(String value) {
            if (this.id.equals(value)) return this;
            String newValue = Objects.requireNonNull(value, "id");
            return new ImmutableTextual(
                    this.value,
                    newValue,
                    this.quality);
        }

        /**
         * Copy the current immutable object by setting a value for the {@link Textual#getQuality() quality} attribute.
         * A value equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for quality
         * @return A modified copy or the {@code this} object
         */
        @Override
        public final ImmutableTextual withQuality(Quality value) {
            // This is an identity check on quality, so an equal but distinct Quality still
            // produces a copy.
            if (this.quality == value) return this;
            Quality newValue = Objects.requireNonNull(value, "quality");
            return new ImmutableTextual(this.value, this.id, newValue);
        }

        /**
         * This instance is equal to all instances of {@code ImmutableTextual} that have equal attribute values.
         * @return {@code true} if {@code this} is equal to {@code another} instance
         */
        @Override
        public boolean equals(@Nullable Object another) {
            if (this == another) return true;
            return another instanceof ImmutableTextual
                && equalTo((ImmutableTextual) another);
        }

        private boolean equalTo(ImmutableTextual another) {
            // Quality is always non-null after construction, so these equals calls cannot throw a
            // NullPointerException for values made by build() or the with* methods.
            return value.equals(another.value)
                && id.equals(another.id)
                && quality.equals(another.quality);
        }

        /**
         * Computes a hash code from attributes: {@code value}, {@code id}, {@code quality}.
         * @return hashCode value
         */
        @Override
        public int hashCode() {
            int h = 5381;
            // This is the djb2-style mix h = h*33 + part. The first step is 5381*33 + hash(value)
            // = 177573 + hash(value), and overflow wraps.
            h += (h << 5) + value.hashCode();
            h += (h << 5) + id.hashCode();
            h += (h << 5) + quality.hashCode();
            return h;
        }

        /**
         * Prints the immutable value {@code Textual} with attribute values.
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            return "Textual{"
                + "value=" + value
                + ", id=" + id
                + ", quality=" + quality
                + "}";
        }

        /**
         * Creates an immutable copy of a {@link Textual} value.
         * Uses accessors to get values to initialize the new immutable instance.
         * If an instance is already immutable, it is returned as is.
         * @param instance The instance to copy
         * @return A copied immutable Textual instance
         */
        public static Textual copyOf(Textual instance) {
            // This returns the argument itself when it is already immutable, rather than building
            // a copy.
            if (instance instanceof ImmutableTextual) {
                return (ImmutableTextual) instance;
            }
            return new TextualBuilder()
                .from(instance)
                .build();
        }

        private static final long serialVersionUID = 0x1L;
    }
}
