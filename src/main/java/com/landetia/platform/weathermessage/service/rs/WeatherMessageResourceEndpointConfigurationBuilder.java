package com.landetia.platform.weathermessage.service.rs;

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
 * Builder for immutable {@link WeatherMessageResourceEndpointConfiguration} instances.
 * <p>
 * Create a builder with {@code new WeatherMessageResourceEndpointConfigurationBuilder()}.
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class WeatherMessageResourceEndpointConfigurationBuilder {
    /**
     * Each required attribute owns one bit in initBits; the bit is cleared once the attribute is
     * set.
     */
    private static final long INIT_BIT_SERVICE_SCHEDULERS = 0x1L;
    /**
     * Starts with the serviceSchedulers bit set, meaning that attribute is still missing.
     */
    private long initBits = 0x1L;

    @Nullable
    private ServiceSchedulers serviceSchedulers;

    /**
     * Fill a builder with attribute values from the provided {@code WeatherMessageResourceEndpointConfiguration} instance.
     * Regular attribute values will be replaced with those from the given instance.
     *
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final WeatherMessageResourceEndpointConfigurationBuilder from(WeatherMessageResourceEndpointConfiguration instance) {
        // A null source fails immediately with a message naming "instance".
        Objects.requireNonNull(instance, "instance");
        serviceSchedulers(instance.getServiceSchedulers());
        return this;
    }

    /**
     * Initializes the value for the {@link WeatherMessageResourceEndpointConfiguration#getServiceSchedulers() serviceSchedulers} attribute.
     * @param serviceSchedulers The value for serviceSchedulers 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final WeatherMessageResourceEndpointConfigurationBuilder serviceSchedulers(ServiceSchedulers serviceSchedulers) {
        // Null is rejected, so a built instance never holds a null serviceSchedulers.
        this.serviceSchedulers = Objects.requireNonNull(serviceSchedulers, "serviceSchedulers");
        // Clearing the bit marks the attribute as supplied; setting it again leaves the bit
        // cleared.
        initBits &= ~INIT_BIT_SERVICE_SCHEDULERS;
        return this;
    }

    /**
     * Clears the object to have default values.
     */
    @CanIgnoreReturnValue 
    public WeatherMessageResourceEndpointConfigurationBuilder clear() {
        // Resets to the initial bit mask, so build() fails again until serviceSchedulers is set
        // anew.
        initBits = 0x1L;
        serviceSchedulers = null;
        return this;
    }

    /**
     * Validates that the required attributes have been set and returns the new
     * {@code WeatherMessageResourceEndpointConfiguration} object.
     * @return An immutable instance of WeatherMessageResourceEndpointConfiguration
     * @throws IllegalStateException Some of required attributes are not set
     */
    public WeatherMessageResourceEndpointConfiguration build() {
        // Any remaining set bit means a required attribute was never supplied.
        if (initBits != 0) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        return new ImmutableWeatherMessageResourceEndpointConfiguration(serviceSchedulers);
    }

    private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<>();
        // Lists only the attributes whose bits are still set, e.g. initBits 0x1 gives
        // "[serviceSchedulers]".
        if ((initBits & INIT_BIT_SERVICE_SCHEDULERS) != 0) attributes.add("serviceSchedulers");
        return "Cannot build WeatherMessageResourceEndpointConfiguration, some of required attributes are not set " + attributes;
    }

    /**
     * An immutable implementation of {@link WeatherMessageResourceEndpointConfiguration}.
     * <p>
     * Use the builder to create immutable instances:
     * {@code new WeatherMessageResourceEndpointConfigurationBuilder()}.
     */
    @CheckReturnValue
    @Immutable
    static final class ImmutableWeatherMessageResourceEndpointConfiguration implements WeatherMessageResourceEndpointConfiguration {
        private final ServiceSchedulers serviceSchedulers;

        /**
         * This constructor leaves the field null and is never called by the builder path.
         */
        private ImmutableWeatherMessageResourceEndpointConfiguration() {
            this.serviceSchedulers = null;
        }

        private ImmutableWeatherMessageResourceEndpointConfiguration(ServiceSchedulers serviceSchedulers) {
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
         * Copy the current immutable object by setting a value for the {@link WeatherMessageResourceEndpointConfiguration#getServiceSchedulers() serviceSchedulers} attribute.
         * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for serviceSchedulers
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableWeatherMessageResourceEndpointConfiguration withServiceSchedulers(ServiceSchedulers value) {
            // A reference-equal value returns this unchanged; only a different value is
            // null-checked and copied.
            if (this.serviceSchedulers == value) return this;
            ServiceSchedulers newValue = Objects.requireNonNull(value, "serviceSchedulers");
            return new ImmutableWeatherMessageResourceEndpointConfiguration(newValue);
        }

        /**
         * This instance is equal to all instances of {@code ImmutableWeatherMessageResourceEndpointConfiguration} that have equal attribute values.
         * @return {@code true} if {@code this} is equal to {@code another} instance
         */
        @Override
        public boolean equals(@Nullable Object another) {
            if (this == another) return true;
            return another instanceof ImmutableWeatherMessageResourceEndpointConfiguration
                && equalTo((ImmutableWeatherMessageResourceEndpointConfiguration) another);
        }

        private boolean equalTo(ImmutableWeatherMessageResourceEndpointConfiguration another) {
            // No null guard is needed here, because the builder path never stores null.
            return serviceSchedulers.equals(another.serviceSchedulers);
        }

        /**
         * Computes a hash code from attributes: {@code serviceSchedulers}.
         * @return hashCode value
         */
        @Override
        public int hashCode() {
            // Starts from 5381 and adds h*33 plus the field hash; with hash 0 this gives 5381 +
            // 172192 = 177573.
            int h = 5381;
            h += (h << 5) + serviceSchedulers.hashCode();
            return h;
        }

        /**
         * Prints the immutable value {@code WeatherMessageResourceEndpointConfiguration} with attribute values.
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            return "WeatherMessageResourceEndpointConfiguration{"
                + "serviceSchedulers=" + serviceSchedulers
                + "}";
        }

        /**
         * Creates an immutable copy of a {@link WeatherMessageResourceEndpointConfiguration} value.
         * Uses accessors to get values to initialize the new immutable instance.
         * If an instance is already immutable, it is returned as is.
         * @param instance The instance to copy
         * @return A copied immutable WeatherMessageResourceEndpointConfiguration instance
         */
        public static WeatherMessageResourceEndpointConfiguration copyOf(WeatherMessageResourceEndpointConfiguration instance) {
            // An instance that is already immutable is returned as is without copying.
            if (instance instanceof ImmutableWeatherMessageResourceEndpointConfiguration) {
                return (ImmutableWeatherMessageResourceEndpointConfiguration) instance;
            }
            // Other implementations go through the builder, so a null getServiceSchedulers()
            // throws instead of producing an invalid value.
            return new WeatherMessageResourceEndpointConfigurationBuilder()
                .from(instance)
                .build();
        }
    }
}
