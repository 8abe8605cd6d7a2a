package com.landetia.platform.weathermessage.api;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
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
import javax.validation.constraints.Size;

/**
 * A builder object for creating {@link MessageType} instances.
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class MessageTypeBuilder {
    /**
     * Each required attribute owns one bit in initBits; a set bit means "not yet supplied".
     * Encoding has no bit because it falls back to PLAIN.
     */
    private static final long INIT_BIT_CONTENT_TYPE = 0x1L;
    /**
     * Starts with the contentType bit set, so build() fails until contentType(...) is called.
     */
    private long initBits = 0x1L;

    private @Nullable @NotNull @Size(max = 255) String contentType;
    private @Nullable @NotNull Encoding encoding;

    /**
     * Fill a builder with attribute values from the provided {@code instance}.
     * Regular attribute values will be replaced with those from the given instance.
     * Absent optional values will not replace present values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final MessageTypeBuilder from(final com.landetia.platform.weathermessage.api.MessageType instance) {
        Objects.requireNonNull(instance, "instance");
        this.contentType(instance.getContentType());
        this.encoding(instance.getEncoding());
        return this;
    }

    /**
     * Initializes the value for the {@link MessageType#getContentType() contentType} attribute.
     * @param contentType The value for contentType
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("contentType")
    @CanIgnoreReturnValue
    public final MessageTypeBuilder contentType(final @NotNull @Size(max = 255) String contentType) {
        this.contentType = Objects.requireNonNull(contentType, "contentType");
        // Clearing the bit marks contentType as supplied; calling the setter again leaves it
        // cleared.
        initBits &= ~INIT_BIT_CONTENT_TYPE;
        return this;
    }

    /**
     * Initializes the value for the {@link MessageType#getEncoding() encoding} attribute.
     * @param encoding The value for encoding
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("encoding")
    @CanIgnoreReturnValue
    public final MessageTypeBuilder encoding(final @NotNull Encoding encoding) {

        this.encoding = Objects.requireNonNull(encoding, "encoding");
        return this;
    }

    /**
     * Clears the builder to "factory default" settings, with
     * all mandatory attributes uninitialized, and optional attributes cleared.
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public MessageTypeBuilder clear() {
        // Must match the initial value of initBits, or a cleared builder could build without a
        // contentType.
        initBits = 0x1L;
        contentType = null;
        encoding = null;
        return this;
    }

    /**
     * Builds a new {@link MessageType MessageType}.
     * @return An immutable instance of MessageType
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public MessageType build() {
        // Any remaining set bit names a required attribute that was never supplied.
        if (initBits != 0) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        return new ImmutableMessageType(this);
    }

    /**
     * Lists only the attributes whose bits are still set, for example "[contentType]".
     */
    private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<>();
        if ((initBits & INIT_BIT_CONTENT_TYPE) != 0) {
            attributes.add("contentType");
        }
        return "Cannot build MessageType, some of required attributes are not set " + attributes;
    }

    /**
     * Immutable implementation of {@link MessageType}.
     * <p>
     * Use {@link MessageTypeBuilder} to create immutable instances.
     */
    @CheckReturnValue
    @Immutable
    @JsonIgnoreProperties(ignoreUnknown = true)
    static final class ImmutableMessageType
            implements
                com.landetia.platform.weathermessage.api.MessageType,
                Serializable {
        private final @NotNull @Size(max = 255) String contentType;
        private final @NotNull Encoding encoding;

        /**
         * Leaves both fields null; this constructor is not used by the builder paths shown.
         */
        private ImmutableMessageType() {
            this.contentType = null;
            this.encoding = null;
        }

        private ImmutableMessageType(final MessageTypeBuilder builder) {
            this.contentType = builder.contentType;
            // A null builder encoding means none was given, so the interface default (PLAIN) is
            // taken instead.
            if (builder.encoding != null) {
                this.encoding = builder.encoding;
            } else {
                this.encoding = Objects.requireNonNull(MessageType.super.getEncoding(), "encoding");
            }
        }

        /**
         * Takes values that the with-methods have already checked, so it does no null checks of
         * its own.
         */
        private ImmutableMessageType(
                final @NotNull @Size(max = 255) String contentType,
                final @NotNull Encoding encoding) {
            this.contentType = contentType;
            this.encoding = encoding;
        }

        /**
         * @return The value of the {@code contentType} attribute
         */
        @Override
        @JsonProperty("contentType")
        public @NotNull @Size(max = 255) String getContentType() {
            return contentType;
        }

        /**
         * @return The value of the {@code encoding} attribute
         */
        @Override
        @JsonProperty("encoding")
        public @NotNull Encoding getEncoding() {
            return encoding;
        }

        /**
         * Copy the current immutable object by setting a value for the {@link MessageType#getContentType() contentType} attribute.
         * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for contentType
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableMessageType withContentType(final @NotNull @Size(max = 255) String value) {
            // Reference comparison only: an equal but distinct string still produces a new copy.
            if (this.contentType == value) {
                return this;
            }
            final @NotNull @Size(max = 255) String newValue = Objects.requireNonNull(value, "contentType");
            return new ImmutableMessageType(newValue, this.encoding);
        }

        /**
         * Copy the current immutable object by setting a value for the {@link MessageType#getEncoding() encoding} attribute.
         * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for encoding
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableMessageType withEncoding(final @NotNull Encoding value) {
            // Enum constants are singletons, so reference equality is exact here.
            if (this.encoding == value) {
                return this;
            }
            final @NotNull Encoding newValue = Objects.requireNonNull(value, "encoding");
            return new ImmutableMessageType(this.contentType, newValue);
        }

        /**
         * This instance is equal to instances of {@code ImmutableMessageType} with equal attribute values.
         * @param another The {@code Object} to compare to this instance
         * @return {@code true} if {@code this} is equal to {@code another} instance
         */
        @Override
        public boolean equals(final @Nullable Object another) {
            if (this == another) {
                return true;
            }
            return another instanceof ImmutableMessageType
                && equalTo((ImmutableMessageType) another);
        }

        /**
         * Assumes both fields are non-null, which every builder-made instance guarantees.
         */
        private boolean equalTo(final ImmutableMessageType another) {
            return contentType.equals(another.contentType)
                && encoding.equals(another.encoding);
        }

        /**
         * Computes a hash code from attributes: {@code contentType}, {@code encoding}.
         * @return hashCode value
         */
        @Override
        public int hashCode() {
            // Djb-style hash: each step multiplies by 33 (h + h<<5) and adds the next attribute,
            // starting from 5381.
            int h = 0x1505;
            h += (h << 0x5) + contentType.hashCode();
            h += (h << 0x5) + encoding.hashCode();
            return h;
        }

        /**
         * Prints the immutable value {@code MessageType} with attribute values.
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            return "MessageType{"
                + "contentType=" + contentType
                + ", encoding=" + encoding
                + "}";
        }

        /**
         * Utility type used to correctly read immutable object from JSON representation.
         * @deprecated Do not use this type directly, it exists only for the <em>Jackson</em>-binding infrastructure
         */
        @Deprecated
        @JsonDeserialize
        @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
        static final class Json
                implements
                    com.landetia.platform.weathermessage.api.MessageType,
                    Serializable {
            /**
             * Mutable holder Jackson fills through the setters; its getters throw because only
             * fromJson reads its fields directly.
             */
            private static final long serialVersionUID = 1L;
            @Nullable @NotNull @Size(max = 255) String contentType;
            @Nullable @NotNull Encoding encoding;

            @JsonProperty("contentType")
            public void setContentType(final @NotNull @Size(max = 255) String contentType) {
                this.contentType = contentType;
            }

            @JsonProperty("encoding")
            public void setEncoding(final @NotNull Encoding encoding) {
                this.encoding = encoding;
            }

            @Override
            public @NotNull @Size(max = 255) String getContentType() { throw new UnsupportedOperationException(); }
            @Override
            public @NotNull Encoding getEncoding() { throw new UnsupportedOperationException(); }
        }

        /**
         * @param json A JSON-bindable data structure
         * @return An immutable value type
         * @deprecated Do not use this method directly, it exists only for the <em>Jackson</em>-binding infrastructure
         */
        @Deprecated
        @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
        static ImmutableMessageType fromJson(final Json json) {
            final MessageTypeBuilder builder = new MessageTypeBuilder();
            if (json.contentType != null) {
                builder.contentType(json.contentType);
            }
            if (json.encoding != null) {
                builder.encoding(json.encoding);
            }
            return (ImmutableMessageType) builder.build();
        }

        /**
         * Creates an immutable copy of a {@link com.landetia.platform.weathermessage.api.MessageType} value.
         * Uses accessors to get values to initialize the new immutable instance.
         * If an instance is already immutable, it is returned as is.
         * @param instance The instance to copy
         * @return A copied immutable MessageType instance
         */
        public static com.landetia.platform.weathermessage.api.MessageType copyOf(final com.landetia.platform.weathermessage.api.MessageType instance) {
            // Already-immutable values are returned as is, with no copy made.
            if (instance instanceof ImmutableMessageType) {
                return (ImmutableMessageType) instance;
            }
            return new MessageTypeBuilder()
                .from(instance)
                .build();
        }

        private static final long serialVersionUID = 1L;
    }
}
