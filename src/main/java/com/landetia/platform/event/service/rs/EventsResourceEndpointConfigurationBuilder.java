package com.landetia.platform.event.service.rs;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.landetia.platform.rs.ServiceSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Builds instances of {@link EventsResourceEndpointConfiguration}.
 *
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class EventsResourceEndpointConfigurationBuilder {
    /**
     * Each required attribute owns one bit; a set bit means the attribute has not been supplied
     * yet.
     */
    private static final long INIT_BIT_SERVICE_SCHEDULERS = 0x1L;
    /**
     * Starts with every required bit set, so build() fails until serviceSchedulers has been given.
     */
    private long initBits = 0x1L;

    private @Nullable
    ServiceSchedulers serviceSchedulers;

    /**
     * Fill a builder with attribute values from the provided
     * {@code
     * EventsResourceEndpointConfiguration} instance. Regular attribute values
     * will be replaced with those from the given instance. Absent optional
     * values will not replace present values.
     *
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final EventsResourceEndpointConfigurationBuilder from(
            final EventsResourceEndpointConfiguration instance) {
        Objects.requireNonNull(instance, "instance");
        // Goes through the setter so the null check runs and the init bit is cleared the same way
        // as a direct call.
        serviceSchedulers(instance.getServiceSchedulers());
        return this;
    }

    /**
     * Initializes the value for the {@link EventsResourceEndpointConfiguration#getServiceSchedulers() serviceSchedulers}
     * attribute.
     *
     * @param serviceSchedulers The value for serviceSchedulers
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final EventsResourceEndpointConfigurationBuilder serviceSchedulers(
            final ServiceSchedulers serviceSchedulers) {
        // Null is rejected here, so a built instance never holds a null serviceSchedulers; equals
        // and hashCode depend on that.
        this.serviceSchedulers = Objects.requireNonNull(serviceSchedulers, "serviceSchedulers");
        // Clears only this attribute's bit; for example 0x1 & ~0x1 leaves 0, which is what build()
        // requires.
        initBits &= ~INIT_BIT_SERVICE_SCHEDULERS;
        return this;
    }

    /**
     * Resets the value of this builder
     * instance.
     *
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public EventsResourceEndpointConfigurationBuilder clear() {
        // Restores the same state as a fresh builder, so the required attribute must be set again
        // before build().
        initBits = 0x1L;
        serviceSchedulers = null;
        return this;
    }

    /**
     * Builds a new {@link EventsResourceEndpointConfiguration EventsResourceEndpointConfiguration}.
     *
     * @return An immutable instance of EventsResourceEndpointConfiguration
     * @throws IllegalStateException if any required attributes are missing
     */
    public EventsResourceEndpointConfiguration build() {
        // Any remaining bit means a required attribute is missing; the message lists which ones.
        if (initBits != 0L) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        return new ImmutableEventsResourceEndpointConfiguration(serviceSchedulers);
    }

    private String formatRequiredAttributesMessage() {
        final List<String> attributes = new ArrayList<String>();
        // Only attributes whose bit is still set are named in the error message.
        if ((initBits & INIT_BIT_SERVICE_SCHEDULERS) != 0L) {
            attributes.add("serviceSchedulers");
        }
        return "Cannot build EventsResourceEndpointConfiguration, some of required attributes are not set "
                + attributes;
    }

    /**
     * Immutable implementation of {@link EventsResourceEndpointConfiguration}.
     */
    @CheckReturnValue
    @Immutable
    static final class ImmutableEventsResourceEndpointConfiguration implements EventsResourceEndpointConfiguration {
        private final ServiceSchedulers serviceSchedulers;

        /**
         * Leaves the field null; nothing shown calls this constructor.
         */
        private ImmutableEventsResourceEndpointConfiguration() {
            this.serviceSchedulers = null;
        }

        private ImmutableEventsResourceEndpointConfiguration(final ServiceSchedulers serviceSchedulers) {
            this.serviceSchedulers = serviceSchedulers;
        }

        /**
         * @return the content of the {@code serviceSchedulers} attribute
         */
        @Override
        public ServiceSchedulers getServiceSchedulers() {
            return serviceSchedulers;
        }

        /**
         * Copy the current immutable object by setting a <i>replacement</i> value for the {@link EventsResourceEndpointConfiguration#getServiceSchedulers() serviceSchedulers} attribute.
         *
         * @param value A new value for serviceSchedulers
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableEventsResourceEndpointConfiguration withServiceSchedulers(
                final ServiceSchedulers value) {
            // Reference identity short-circuits: passing the current value returns this instance
            // instead of allocating a copy.
            if (this.serviceSchedulers == value) {
                return this;
            }
            // The null check comes after the identity test, and a null argument differs from the
            // stored non-null value, so null is still rejected.
            final ServiceSchedulers newValue = Objects.requireNonNull(value, "serviceSchedulers");
            return new ImmutableEventsResourceEndpointConfiguration(newValue);
        }

        /**
         * This instance is equal to all instances of {@code ImmutableEventsResourceEndpointConfiguration} that have equal attribute values.
         *
         * @return {@code true} if {@code this} is equal to {@code another} instance
         */
        @Override
        public boolean equals(@Nullable final Object another) {
            if (this == another) {
                return true;
            }
            return another instanceof ImmutableEventsResourceEndpointConfiguration
                    && equalTo((ImmutableEventsResourceEndpointConfiguration) another);
        }

        private boolean equalTo(final ImmutableEventsResourceEndpointConfiguration another) {
            // Relies on serviceSchedulers being non-null, which the builder guarantees.
            return serviceSchedulers.equals(another.serviceSchedulers);
        }

        /**
         * Computes a hash code from attributes: {@code serviceSchedulers}.
         *
         * @return hashCode value
         */
        @Override
        public int hashCode() {
            // Seeded hash in which each attribute is mixed as h * 33 + hash; with one attribute
            // this gives 5381 * 33 + serviceSchedulers.hashCode().
            int h = 5381;
            h += (h << 5) + serviceSchedulers.hashCode();
            return h;
        }

        /**
         * Prints the immutable value {@code EventsResourceEndpointConfiguration} with attribute values.
         *
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            return "EventsResourceEndpointConfiguration"
                    + "{serviceSchedulers=" + serviceSchedulers + "}";
        }

        /**
         * Creates an immutable copy of a {@link EventsResourceEndpointConfiguration} value.
         * Uses accessors to get values to initialize the new immutable instance.
         * If an instance is already immutable, it is returned as is.
         *
         * @param instance The instance to copy
         * @return A copied immutable EventsResourceEndpointConfiguration instance
         */
        public static EventsResourceEndpointConfiguration copyOf(
                final EventsResourceEndpointConfiguration instance) {
            // An instance that is already immutable is returned unchanged instead of being copied.
            if (instance instanceof ImmutableEventsResourceEndpointConfiguration) {
                return (ImmutableEventsResourceEndpointConfiguration) instance;
            }
            return new EventsResourceEndpointConfigurationBuilder()
                    .from(instance)
                    .build();
        }
    }
}
