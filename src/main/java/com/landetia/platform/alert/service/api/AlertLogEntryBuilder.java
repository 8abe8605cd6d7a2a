package com.landetia.platform.alert.service.api;

import com.landetia.platform.extension.CustomData;

import java.io.Serializable;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

/**
 * A builder for creating {@link com.landetia.platform.alert.service.api.AlertLogEntry} immutable instances.
 * Use {@link com.landetia.platform.alert.service.api.Alerts#alertLogEntryBuilder()} to get new (non-static) builders.
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class AlertLogEntryBuilder {
    /**
     * Each required attribute has its own bit; initBits starts at 0x7 (all three set), and each
     * setter clears its bit.
     */
    private static final long INIT_BIT_OCCURRED = 0x1L;
    private static final long INIT_BIT_CHANGE = 0x2L;
    private static final long INIT_BIT_SOURCE_ID = 0x4L;
    /**
     * build() succeeds only when this reaches 0, that is when occurred, change and sourceId have
     * all been set.
     */
    private long initBits = 0x7L;
    @Nullable
    private @NotNull Instant occurred;
    @Nullable
    private @NotNull AlertStateChange change;
    @Nullable
    private @Size(max=64) String sourceId;
    @Nullable
    private @Size(max=1024) String message;
    @Nullable
    private CustomData customData;

    /**
     * Fill a builder with attribute values from the provided {@code AlertLogEntry} instance.
     * @param instance The instance from which to copy values
     * @return this builder for use in a chained invocation
     * @throws java.lang.NullPointerException when instance is null
     */
    public final AlertLogEntryBuilder from(final AlertLogEntry instance) {
        Objects.requireNonNull(instance, "instance");
        occurred(instance.getOccurred());
        change(instance.getChange());
        sourceId(instance.getSourceId());
        // Optional attributes are copied only when present, so they stay null otherwise.
        @Size(max=1024) final String messageValue = instance.getMessage();
        if (messageValue != null) {
            message(messageValue);
        }
        final CustomData customDataValue = instance.getCustomData();
        if (customDataValue != null) {
            customData(customDataValue);
        }
        return this;
    }

    /**
     * Initializes the value for the {@link com.landetia.platform.alert.service.api.AlertLogEntry#getOccurred() occurred} attribute.
     * @param occurred The value for occurred 
     * @return {@code this} builder for use in a chained invocation
     */
    public final AlertLogEntryBuilder occurred(@NotNull final Instant occurred) {
        this.occurred = Objects.requireNonNull(occurred, "occurred");
        initBits &= ~INIT_BIT_OCCURRED;
        return this;
    }

    /**
     * Initializes the value for the {@link com.landetia.platform.alert.service.api.AlertLogEntry#getChange() change} attribute.
     * @param change The value for change 
     * @return {@code this} builder for use in a chained invocation
     */
    public final AlertLogEntryBuilder change(@NotNull final AlertStateChange change) {
        this.change = Objects.requireNonNull(change, "change");
        initBits &= ~INIT_BIT_CHANGE;
        return this;
    }

    /**
     * Initializes the value for the {@link com.landetia.platform.alert.service.api.AlertLogEntry#getSourceId() sourceId} attribute.
     * @param sourceId The value for sourceId 
     * @return {@code this} builder for use in a chained invocation
     */
    public final AlertLogEntryBuilder sourceId(@Size(max=64) final String sourceId) {
        // Null is rejected here even though the field is @Nullable; the length limit is not
        // checked in the builder.
        this.sourceId = Objects.requireNonNull(sourceId, "sourceId");
        initBits &= ~INIT_BIT_SOURCE_ID;
        return this;
    }

    /**
     * Initializes the value for the {@link com.landetia.platform.alert.service.api.AlertLogEntry#getMessage() message} attribute.
     * <p><em>If not set, this attribute will be {@code null}.</em>
     * @param message The value for message 
     * @return {@code this} builder for use in a chained invocation
     */
    public final AlertLogEntryBuilder message(@Nullable @Size(max=1024) final String message) {
        // Optional, so no init bit is tracked and null is accepted.
        this.message = message;
        return this;
    }

    /**
     * Initializes the value for the {@link com.landetia.platform.alert.service.api.AlertLogEntry#getCustomData() customData} attribute.
     * <p><em>If not set, this attribute will be {@code null}.</em>
     * @param customData The value for customData 
     * @return {@code this} builder for use in a chained invocation
     */
    public final AlertLogEntryBuilder customData(@Nullable final CustomData customData) {
        this.customData = customData;
        return this;
    }

    /**
     * Resets the builder and returns it.
     */
    public AlertLogEntryBuilder clear() {
        // Resets to all three required bits, matching the initial state.
        initBits = 0x7L;
        this.occurred = null;
        this.change = null;
        this.sourceId = null;
        this.message = null;
        this.customData = null;
        return this;
    }

    /**
     * Builds a new immutable {@link com.landetia.platform.alert.service.api.AlertLogEntry} instance.
     * @return An immutable instance of AlertLogEntry
     * @throws IllegalStateException if any required attributes are missing
     */
    public AlertLogEntry build() {
        // Example: if only occurred was set, initBits is 0x6 and the message lists change and
        // sourceId.
        if (initBits != 0) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        return new ImmutableAlertLogEntry(occurred, change, sourceId, message, customData);
    }

    private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<>();
        if ((initBits & INIT_BIT_OCCURRED) != 0) attributes.add("occurred");
        if ((initBits & INIT_BIT_CHANGE) != 0) attributes.add("change");
        if ((initBits & INIT_BIT_SOURCE_ID) != 0) attributes.add("sourceId");
        return "Cannot build AlertLogEntry, some of required attributes are not set " + attributes;
    }

    @Immutable
    static final class ImmutableAlertLogEntry implements AlertLogEntry, Serializable {


        private final @NotNull Instant occurred;

        private final @NotNull AlertStateChange change;

        private final @Size(max=64) String sourceId;

        @Nullable
        private final @Size(max=1024) String message;

        @Nullable
        private final CustomData customData;

        /**
         * No-argument constructor that leaves every field null; nothing in this class calls it.
         */
        private ImmutableAlertLogEntry() {
            this.occurred = null;
            this.change = null;
            this.sourceId = null;
            this.message = null;
            this.customData = null;
        }

        /**
         * Construct a new immutable {@code AlertLogEntry} instance.
         *  @param occurred The value for the {@code occurred} attribute 
         *  @param change The value for the {@code change} attribute 
         *  @param sourceId The value for the {@code sourceId} attribute 
         *  @param message The value for the {@code message} attribute 
         *  @param customData The value for the {@code customData} attribute 
         */
        private ImmutableAlertLogEntry(@NotNull final Instant occurred, @NotNull final AlertStateChange change, @Size(max=64) final String sourceId, @Nullable @Size(max=1024) final String message, @Nullable final CustomData customData) {
            this.occurred = occurred;
            this.change = change;
            this.sourceId = sourceId;
            this.message = message;
            this.customData = customData;
            
        }

        /**
         * @return The value of the {@code occurred} attribute
         */
        @Override
        public @NotNull Instant getOccurred() {
            return occurred;
        }

        /**
         * @return The value of the {@code change} attribute
         */
        @Override
        public @NotNull AlertStateChange getChange() {
            return change;
        }

        /**
         * @return The value of the {@code sourceId} attribute
         */
        @Override
        public @Size(max=64) String getSourceId() {
            return sourceId;
        }

        /**
         * @return The value of the {@code message} attribute
         */
        @Override
        @Nullable
        public @Size(max=1024) String getMessage() {
            return message;
        }

        /**
         * @return The value of the {@code customData} attribute
         */
        @Override
        @Nullable
        public CustomData getCustomData() {
            return customData;
        }

        /**
         * Copy the current immutable object by setting a value for the {@link com.landetia.platform.alert.service.api.AlertLogEntry#getOccurred() occurred} attribute.
         * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for occurred
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableAlertLogEntry withOccurred(@NotNull final Instant value) {
            // Checks reference identity, not equals(), so an equal but different Instant still
            // produces a copy.
            if (this.occurred == value) return this;
            @NotNull final Instant newValue = Objects.requireNonNull(value, "occurred");
            return new ImmutableAlertLogEntry(newValue, this.change, this.sourceId, this.message, this.customData);
        }

        /**
         * Copy the current immutable object by setting a value for the {@link com.landetia.platform.alert.service.api.AlertLogEntry#getChange() change} attribute.
         * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for change
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableAlertLogEntry withChange(@NotNull final AlertStateChange value) {
            if (this.change == value) return this;
            @NotNull final AlertStateChange newValue = Objects.requireNonNull(value, "change");
            return new ImmutableAlertLogEntry(this.occurred, newValue, this.sourceId, this.message, this.customData);
        }

        /**
         * Copy the current immutable object by setting a value for the {@link com.landetia.platform.alert.service.api.AlertLogEntry#getSourceId() sourceId} attribute.
         * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for sourceId
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableAlertLogEntry withSourceId(@Size(max=64) final String value) {
            if (this.sourceId == value) return this;
            // The null check comes after the identity check, so passing null when the field is
            // already null would return this.
            @Size(max=64) final String newValue = Objects.requireNonNull(value, "sourceId");
            return new ImmutableAlertLogEntry(this.occurred, this.change, newValue, this.message, this.customData);
        }

        /**
         * Copy the current immutable object by setting a value for the {@link com.landetia.platform.alert.service.api.AlertLogEntry#getMessage() message} attribute.
         * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for message (can be {@code null})
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableAlertLogEntry withMessage(@Nullable @Size(max=1024) final String value) {
            if (this.message == value) return this;
            final @Size(max=1024) String newValue = value;
            return new ImmutableAlertLogEntry(this.occurred, this.change, this.sourceId, newValue, this.customData);
        }

        /**
         * Copy the current immutable object by setting a value for the {@link com.landetia.platform.alert.service.api.AlertLogEntry#getCustomData() customData} attribute.
         * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for customData (can be {@code null})
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableAlertLogEntry withCustomData(@Nullable final CustomData value) {
            if (this.customData == value) return this;
            final CustomData newValue = value;
            return new ImmutableAlertLogEntry(this.occurred, this.change, this.sourceId, this.message, newValue);
        }

        /**
         * This instance is equal to all instances of {@code ImmutableAlertLogEntry} that have equal attribute values.
         * @return {@code true} if {@code this} is equal to {@code another} instance
         */
        @Override
        public boolean equals(@Nullable final Object another) {
            if (this == another) return true;
            return another instanceof ImmutableAlertLogEntry
                && equalTo((ImmutableAlertLogEntry) another);
        }

        private boolean equalTo(final ImmutableAlertLogEntry another) {
            // Uses direct equals() on the required fields, which assumes they are non-null as
            // build() enforces.
            return occurred.equals(another.occurred)
                && change.equals(another.change)
                && sourceId.equals(another.sourceId)
                && Objects.equals(message, another.message)
                && Objects.equals(customData, another.customData);
        }

        /**
         * Computes a hash code from attributes: {@code occurred}, {@code change}, {@code sourceId}, {@code message}, {@code customData}.
         * @return hashCode value
         */
        @Override
        public int hashCode() {
            // A djb2-style hash: seed 5381, and each step multiplies by 33 (h + h<<5) then adds
            // the field's hash.
            int h = 5381;
            h += (h << 5) + occurred.hashCode();
            h += (h << 5) + change.hashCode();
            h += (h << 5) + sourceId.hashCode();
            h += (h << 5) + Objects.hashCode(message);
            h += (h << 5) + Objects.hashCode(customData);
            return h;
        }

        /**
         * Prints the immutable value {@code AlertLogEntry} with attribute values.
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            return "AlertLogEntry{"
                + "occurred=" + occurred
                + ", change=" + change
                + ", sourceId=" + sourceId
                + ", message=" + message
                + ", customData=" + customData
                + "}";
        }

        /**
         * Construct an instance of an immutable value class {@code AlertLogEntry}.
         * @param instance The instance to copy
         * @return A copied immutable AlertLogEntry instance
         */
        public static AlertLogEntry copyOf(final AlertLogEntry instance) {
            // An existing immutable instance is returned as it is, with no copy made.
            if (instance instanceof ImmutableAlertLogEntry) {
                return (ImmutableAlertLogEntry) instance;
            }
            return new AlertLogEntryBuilder()
                .from(instance)
                .build();
        }

        private static final long serialVersionUID = 1L;
    }
}
