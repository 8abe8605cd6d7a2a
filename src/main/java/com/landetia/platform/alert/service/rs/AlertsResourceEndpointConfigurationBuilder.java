package com.landetia.platform.alert.service.rs;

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
 * Builds instances of type {@link AlertsResourceEndpointConfiguration}.
 * Initialize attributes and then invoke the {@link #build()} method to create an
 * immutable instance.
 * <p>
 * <em>{@code AlertsResourceEndpointConfigurationBuilder} is not thread-safe and
 * generally should not be stored in a field or collection, but instead used
 * immediately to create instances.</em>
 * <p>
 * Creates a builder for {@link AlertsResourceEndpointConfiguration}
 * 
 * <pre>
 * AlertsResourceEndpointConfiguration instance = new AlertsResourceEndpointConfigurationBuilder()
 *     .serviceSchedulers(com.landetia.platform.rs.ServiceSchedulers) // required {@link AlertsResourceEndpointConfiguration#getServiceSchedulers() serviceSchedulers}
 *     .build();
 * </pre>
 * 
 * 
 */
@ParametersAreNonnullByDefault
@SuppressWarnings("all")
@NotThreadSafe
public final class AlertsResourceEndpointConfigurationBuilder {
    /**
     * One bit per required attribute; a bit stays set until its attribute is given.
     */
    private static final long INIT_BIT_SERVICE_SCHEDULERS = 0x1L;
    /**
     * Starts with every required bit set, so build fails until serviceSchedulers is supplied.
     */
    private long initBits = 0x1L;

    @Nullable
    private ServiceSchedulers serviceSchedulers;

    /**
     * Fill a builder with attribute values from the provided
     * {@code AlertsResourceEndpointConfiguration} instance. Regular attribute
     * values will be replaced with those from the given instance. Absent
     * optional values will not replace present values. Collection elements and
     * entries will be added, not replaced.
     * 
     * @param instance
     *        The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final AlertsResourceEndpointConfigurationBuilder from(AlertsResourceEndpointConfiguration instance) {
        Objects.requireNonNull(instance, "instance");
        // Goes through the setter so the null check and clearing of the init bit also apply to
        // copied values.
        serviceSchedulers(instance.getServiceSchedulers());
        return this;
    }

    /**
     * Initializes the value for the
     * {@link AlertsResourceEndpointConfiguration#getServiceSchedulers()
     * serviceSchedulers} attribute. <p><em>This attribute is required.</em>
     * 
     * @param serviceSchedulers
     *        The value for serviceSchedulers
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final AlertsResourceEndpointConfigurationBuilder serviceSchedulers(ServiceSchedulers serviceSchedulers) {
        this.serviceSchedulers = Objects.requireNonNull(serviceSchedulers, "serviceSchedulers");
        // Clears only this attribute's bit; other bits, if added later, remain pending.
        initBits &= ~INIT_BIT_SERVICE_SCHEDULERS;
        return this;
    }

    /**
     * Clears the value of all attributes of this builder.
     * 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public AlertsResourceEndpointConfigurationBuilder clear() {
        // Resets to the initial state where the required attribute counts as missing again.
        initBits = 0x1L;
        serviceSchedulers = null;
        return this;
    }

    /**
     * Builds a new {@link AlertsResourceEndpointConfiguration}.
     * 
     * @return An immutable instance of AlertsResourceEndpointConfiguration
     * @throws java.lang.IllegalStateException
     *         if any required attributes are missing
     */
    public AlertsResourceEndpointConfiguration build() {
        // Any bit still set means a required attribute was never given, e.g. initBits 0x1 means
        // serviceSchedulers is missing.
        if (initBits != 0) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        return new ImmutableAlertsResourceEndpointConfiguration(serviceSchedulers);
    }

    private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<>();
        // Lists only the attributes whose bits are still set, so the message names just what is
        // missing.
        if ((initBits & INIT_BIT_SERVICE_SCHEDULERS) != 0) {
            attributes.add("serviceSchedulers");
        }
        return "Cannot build AlertsResourceEndpointConfiguration, some of required attributes are not set "
                + attributes;
    }

    /**
     * Immutable implementation of
     * {@link AlertsResourceEndpointConfiguration}.
     * <p>
     * Use the static factory method to create immutable instances:
     * {@code ImmutableAlertsResourceEndpointConfiguration.copyOf()}.
     * 
     */
    @CheckReturnValue
    @Immutable
    static final class ImmutableAlertsResourceEndpointConfiguration implements AlertsResourceEndpointConfiguration {
        private final ServiceSchedulers serviceSchedulers;

        /**
         * Leaves the field null; equals, hashCode and toString would then throw or print null, so
         * only the other constructor is used by build.
         */
        private ImmutableAlertsResourceEndpointConfiguration() {
            this.serviceSchedulers = null;
        }

        private ImmutableAlertsResourceEndpointConfiguration(ServiceSchedulers serviceSchedulers) {
            this.serviceSchedulers = serviceSchedulers;
        }

        /**
         * @return The value of the {@code serviceSchedulers} attribute
         */
        @Override
        public ServiceSchedulers getServiceSchedulers() {
            return serviceSchedulers;
        }

        /**
         * Copy the current immutable object by setting a value for the
         * {@link AlertsResourceEndpointConfiguration#getServiceSchedulers()
         * serviceSchedulers} attribute.
         * A reference equality check is used to prevent copying if the value is not
         * changed.
         * 
         * @param value
         *        A new value for serviceSchedulers
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableAlertsResourceEndpointConfiguration withServiceSchedulers(ServiceSchedulers value) {
            // Same reference means nothing changes, so the existing instance is returned without a
            // null check or a copy.
            if (this.serviceSchedulers == value) {
                return this;
            }
            ServiceSchedulers newValue = Objects.requireNonNull(value, "serviceSchedulers");
            return new ImmutableAlertsResourceEndpointConfiguration(newValue);
        }

        /**
         * This instance is equal to all instances of {@code ImmutableAlertsResourceEndpointConfiguration} that have equal attribute values.
         * 
         * @return {@code true} if {@code this} is equal to {@code another} instance
         */
        @Override
        public boolean equals(@Nullable Object another) {
            if (this == another) {
                return true;
            }
            return another instanceof ImmutableAlertsResourceEndpointConfiguration && equalTo((ImmutableAlertsResourceEndpointConfiguration) another);
        }

        private boolean equalTo(ImmutableAlertsResourceEndpointConfiguration another) {
            // Safe to dereference because build and withServiceSchedulers reject null values.
            return serviceSchedulers.equals(another.serviceSchedulers);
        }

        /**
         * Computes a hash code from attributes: {@code serviceSchedulers}.
         * 
         * @return hashCode value
         */
        @Override
        public int hashCode() {
            // Seeds the hash with 5381 and folds in the attribute as h * 33 + value.
            int h = 5381;
            h += (h << 5) + serviceSchedulers.hashCode();
            return h;
        }

        /**
         * Prints the immutable value {@code AlertsResourceEndpointConfiguration} with attribute values.
         * 
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            return "AlertsResourceEndpointConfiguration{"
                    + "serviceSchedulers=" + serviceSchedulers
                    + "}";
        }

        /**
         * Creates an immutable copy of a {@link AlertsResourceEndpointConfiguration} value.
         * Uses accessors to get values to initialize the new immutable instance.
         * If an instance is already immutable, it is returned as is.
         * 
         * @param instance The instance to copy
         * @return A copied immutable AlertsResourceEndpointConfiguration instance
         */
        public static AlertsResourceEndpointConfiguration copyOf(AlertsResourceEndpointConfiguration instance) {
            // An instance that is already immutable is shared instead of copied.
            if (instance instanceof ImmutableAlertsResourceEndpointConfiguration) {
                return (ImmutableAlertsResourceEndpointConfiguration) instance;
            }
            // Other implementations are rebuilt, so a null getServiceSchedulers() fails here with
            // a NullPointerException.
            return new AlertsResourceEndpointConfigurationBuilder()
                    .from(instance)
                    .build();
        }
    }
}
