package com.landetia.platform.sdk.observation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.io.Serializable;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Builder for PostObservationResponse. Setters return this for chaining; one instance must not be
 * shared across threads.
 */
@ParametersAreNonnullByDefault
@JsonIgnoreProperties(ignoreUnknown = true)
@NotThreadSafe
public final class PostObservationResponseBuilder {
    /**
     * Each required attribute owns one bit in initBits. A setter clears its bit, and build() fails
     * while any bit is still set.
     */
    private static final long INIT_BIT_SOURCE_ID = 0x1L;

    private static final long INIT_BIT_OBSERVED = 0x2L;

    private static final long INIT_BIT_STATUS_CODE = 0x4L;

    private static final long INIT_BIT_MESSAGE = 0x8L;

    /**
     * 0xf marks all four required attributes as missing: 0x1 | 0x2 | 0x4 | 0x8. The id attribute
     * is optional, so it has no bit.
     */
    private long initBits = 0xfL;

    private @Nullable
    String id;

    private @Nullable
    String sourceId;

    private @Nullable
    Instant observed;

    /**
     * This is a primitive, so it defaults to 0. It still counts as unset until statusCode() clears
     * its bit, so an explicit 0 is needed to build.
     */
    private int statusCode;

    private @Nullable
    String message;

    /**
     * Fill a builder with attribute values from the provided {@code PostObservationResponse} instance. Regular attribute
     * values will be replaced with those from the given instance. Absent optional values will not replace present
     * values.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final PostObservationResponseBuilder from(final PostObservationResponse instance) {
        // The id is copied only when present, so a null id in the source keeps whatever id this
        // builder already holds. The other four setters reject null, so copying an instance with a
        // null required value throws NullPointerException.
        Objects.requireNonNull(instance, "instance");
        final String idValue = instance.getId();
        if (idValue != null) {
            id(idValue);
        }
        sourceId(instance.getSourceId());
        observed(instance.getObserved());
        statusCode(instance.getStatusCode());
        message(instance.getMessage());
        return this;
    }

    /**
     * Initializes the value for the {@link PostObservationResponse#getId() id} attribute.
     * @param id The value for id (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("id")
    @CanIgnoreReturnValue
    public final PostObservationResponseBuilder id(@Nullable final String id) {
        this.id = id;
        return this;
    }

    /**
     * Initializes the value for the {@link PostObservationResponse#getSourceId() sourceId} attribute.
     * @param sourceId The value for sourceId (is required)
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("sourceId")
    @CanIgnoreReturnValue
    public final PostObservationResponseBuilder sourceId(final String sourceId) {
        // A null sourceId throws here and leaves initBits unchanged, so the attribute still counts
        // as missing.
        this.sourceId = Objects.requireNonNull(sourceId, "sourceId");
        initBits &= ~INIT_BIT_SOURCE_ID;
        return this;
    }

    /**
     * Initializes the value for the {@link PostObservationResponse#getObserved() observed} attribute.
     * @param observed The value for observed (is required)
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("observed")
    @CanIgnoreReturnValue
    public final PostObservationResponseBuilder observed(final Instant observed) {
        this.observed = Objects.requireNonNull(observed, "observed");
        initBits &= ~INIT_BIT_OBSERVED;
        return this;
    }

    /**
     * Initializes the value for the {@link PostObservationResponse#getStatusCode() statusCode} attribute.
     * @param statusCode The value for statusCode 
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("statusCode")
    @CanIgnoreReturnValue
    public final PostObservationResponseBuilder statusCode(final int statusCode) {
        this.statusCode = statusCode;
        initBits &= ~INIT_BIT_STATUS_CODE;
        return this;
    }

    /**
     * Initializes the value for the {@link PostObservationResponse#getMessage() message} attribute.
     * @param message The value for message (is required)
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("message")
    @CanIgnoreReturnValue
    public final PostObservationResponseBuilder message(final String message) {
        this.message = Objects.requireNonNull(message, "message");
        initBits &= ~INIT_BIT_MESSAGE;
        return this;
    }

    /**
     * Resets the builder instance to default values.
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public PostObservationResponseBuilder clear() {
        // This restores every required bit, so a cleared builder cannot build until all four
        // required attributes are set again.
        initBits = 0xfL;
        id = null;
        sourceId = null;
        observed = null;
        statusCode = 0;
        message = null;
        return this;
    }

    /**
     * Builds a new {@link PostObservationResponse ImmutablePostObservationResponse}.
     * @return An immutable instance of PostObservationResponse
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public PostObservationResponse build() {
        // Any nonzero bit means a required setter was never called. For example, initBits 0x5
        // means sourceId and statusCode are missing.
        if (initBits != 0) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        return new ImmutablePostObservationResponse(id, sourceId, observed, statusCode, message);
    }

    /**
     * Lists missing attributes in the order of their bits. For example, 0x5 gives [sourceId,
     * statusCode].
     */
    private String formatRequiredAttributesMessage() {
        final List<String> attributes = new ArrayList<>();
        if ((initBits & INIT_BIT_SOURCE_ID) != 0) {
            attributes.add("sourceId");
        }
        if ((initBits & INIT_BIT_OBSERVED) != 0) {
            attributes.add("observed");
        }
        if ((initBits & INIT_BIT_STATUS_CODE) != 0) {
            attributes.add("statusCode");
        }
        if ((initBits & INIT_BIT_MESSAGE) != 0) {
            attributes.add("message");
        }
        return "Cannot build PostObservationResponse, some of required attributes are not set " + attributes;
    }

    /**
     * Immutable implementation of {@link PostObservationResponse}.
     * <p>
     * Use the builder to create immutable instances: {@code new PostObservationResponseBuilder()}.
     */
    @CheckReturnValue
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Immutable
    static final class ImmutablePostObservationResponse implements PostObservationResponse, Serializable {
        /**
         * Only id may be null. Instances from build() hold non-null values for the other fields
         * because the builder setters reject null.
         */
        private final @Nullable
        String id;

        private final String sourceId;

        private final Instant observed;

        private final int statusCode;

        private final String message;

        private static final long serialVersionUID = 1L;

        /**
         * Construct a new immutable {@code ImmutablePostObservationResponse} instance with empty attribute values.
         */
        private ImmutablePostObservationResponse() {
            // Leaves the required fields null, so equals, hashCode and the with* methods would
            // throw NullPointerException on such an instance. build() never uses this constructor.
            id = null;
            sourceId = null;
            observed = null;
            statusCode = 0;
            message = null;
        }

        /**
         * Construct a new immutable {@code ImmutablePostObservationResponse} instance.
         * @param id The value for the {@code id} attribute
         * @param sourceId The value for the {@code sourceId} attribute
         * @param observed The value for the {@code observed} attribute
         * @param statusCode The value for the {@code statusCode} attribute
         * @param message The value for the {@code message} attribute
         */
        private ImmutablePostObservationResponse(@Nullable final String id, final String sourceId, final Instant observed,
                final int statusCode, final String message) {
            this.id = id;
            this.sourceId = sourceId;
            this.observed = observed;
            this.statusCode = statusCode;
            this.message = message;
        }

        /**
         * @return The value of the {@code id} attribute
         */
        @JsonProperty("id")
        @Override
        public @Nullable
        String getId() {
            return id;
        }

        /**
         * @return The value of the {@code sourceId} attribute
         */
        @JsonProperty("sourceId")
        @Override
        public String getSourceId() {
            return sourceId;
        }

        /**
         * @return The value of the {@code observed} attribute
         */
        @JsonProperty("observed")
        @Override
        public Instant getObserved() {
            return observed;
        }

        /**
         * @return The value of the {@code statusCode} attribute
         */
        @JsonProperty("statusCode")
        @Override
        public int getStatusCode() {
            return statusCode;
        }

        /**
         * @return The value of the {@code message} attribute
         */
        @JsonProperty("message")
        @Override
        public String getMessage() {
            return message;
        }

        public final ImmutablePostObservationResponse withId(final @Nullable String value) {
            // Returns the same instance when the id is unchanged, including null to null, so no
            // copy is made.
            if (Objects.equals(id, value)) {
                return this;
            }
            return new ImmutablePostObservationResponse(value, sourceId, observed, statusCode, message);
        }

        public final ImmutablePostObservationResponse withSourceId(final String value) {
            // The equality check runs before the null check, so a null value skips the early
            // return and fails at requireNonNull below.
            if (sourceId.equals(value)) {
                return this;
            }
            final String newValue = Objects.requireNonNull(value, "sourceId");
            return new ImmutablePostObservationResponse(id, newValue, observed, statusCode, message);
        }

        public final ImmutablePostObservationResponse withObserved(final Instant value) {
            // This compares by reference, not by equals. An equal but distinct Instant therefore
            // still produces a new, equal copy.
            if (observed == value) {
                return this;
            }
            final Instant newValue = Objects.requireNonNull(value, "observed");
            return new ImmutablePostObservationResponse(id, sourceId, newValue, statusCode, message);
        }

        public final ImmutablePostObservationResponse withStatusCode(final int value) {
            if (statusCode == value) {
                return this;
            }
            return new ImmutablePostObservationResponse(id, sourceId, observed, value, message);
        }

        public final ImmutablePostObservationResponse withMessage(final String value) {
            // As in withSourceId, a null value passes the equals check and is rejected by
            // requireNonNull.
            if (message.equals(value)) {
                return this;
            }
            final String newValue = Objects.requireNonNull(value, "message");
            return new ImmutablePostObservationResponse(id, sourceId, observed, statusCode, newValue);
        }

        /**
         * This instance is equal to all instances of {@code ImmutablePostObservationResponse} that have equal attribute
         * values.
         * @return {@code true} if {@code this} is equal to {@code another} instance
         */
        @Override
        public boolean equals(final @Nullable Object another) {
            if (this == another) {
                return true;
            }
            return another instanceof ImmutablePostObservationResponse
                    && equalTo((ImmutablePostObservationResponse) another);
        }

        private boolean equalTo(final ImmutablePostObservationResponse another) {
            // Only id is compared null-safely. The other fields are assumed non-null, as build()
            // guarantees.
            return Objects.equals(id, another.id) && sourceId.equals(another.sourceId)
                    && observed.equals(another.observed) && statusCode == another.statusCode
                    && message.equals(another.message);
        }

        /**
         * Computes a hash code from attributes: {@code id}, {@code sourceId}, {@code observed}, {@code statusCode},
         * {@code message}.
         * @return hashCode value
         */
        @Override
        public int hashCode() {
            // Starts at 5381 and multiplies by 33 at each step: h += (h << 5) + x is h = 33*h + x.
            // Overflow wraps silently. Keep this consistent with equalTo.
            int h = 0x1505;
            h += (h << 0x5) + Objects.hashCode(id);
            h += (h << 0x5) + sourceId.hashCode();
            h += (h << 0x5) + observed.hashCode();
            h += (h << 0x5) + statusCode;
            h += (h << 0x5) + message.hashCode();
            return h;
        }

        /**
         * Prints the immutable value {@code PostObservationResponse} with attribute values.
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            return "PostObservationResponse{id=" + id + ", sourceId=" + sourceId + ", observed=" + observed + ", statusCode=" + statusCode + ", message=" + message + "}";
        }

        /**
         * Creates an immutable copy of a {@link PostObservationResponse} value. Uses accessors to get values to
         * initialize the new immutable instance. If an instance is already immutable, it is returned as is.
         * @param instance The instance to copy
         * @return A copied immutable PostObservationResponse instance
         */
        public static PostObservationResponse copyOf(final PostObservationResponse instance) {
            // An existing immutable instance is returned without copying. Any other implementation
            // is rebuilt, so its getters must all return non-null values except id.
            if (instance instanceof ImmutablePostObservationResponse) {
                return (ImmutablePostObservationResponse) instance;
            }
            return new PostObservationResponseBuilder().from(instance).build();
        }
    }
}
