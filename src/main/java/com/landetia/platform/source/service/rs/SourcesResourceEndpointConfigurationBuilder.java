package com.landetia.platform.source.service.rs;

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
 * Builds configuration for the endpoints.
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class SourcesResourceEndpointConfigurationBuilder {
    /**
     * Each required attribute owns one bit. The bit is set while the attribute is unset and
     * cleared once a value is given.
     */
    private static final long INIT_BIT_SERVICE_SCHEDULERS = 0x1L;
    /**
     * This starts with all required bits set, so build fails until serviceSchedulers is given.
     */
    private long initBits = 0x1L;

    private @Nullable ServiceSchedulers serviceSchedulers;

    /**
     * Fill a builder with attribute values from the provided {@code SourcesResourceEndpointConfiguration} instance.
     * Regular attribute values will be replaced with those from the given instance.
     *
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final SourcesResourceEndpointConfigurationBuilder from(SourcesResourceEndpointConfiguration instance) {
        Objects.requireNonNull(instance, "instance");
        serviceSchedulers(instance.getServiceSchedulers());
        return this;
    }

    /**
     * Initializes the value for the {@link SourcesResourceEndpointConfiguration#getServiceSchedulers() serviceSchedulers} attribute.
     *
     * @param serviceSchedulers The value for serviceSchedulers
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final SourcesResourceEndpointConfigurationBuilder serviceSchedulers(ServiceSchedulers serviceSchedulers) {
        this.serviceSchedulers = Objects.requireNonNull(serviceSchedulers, "serviceSchedulers");
        // Only the setter clears the bit. Writing the field directly would leave build failing.
        initBits &= ~INIT_BIT_SERVICE_SCHEDULERS;
        return this;
    }

    /**
     * Resets this builder to the default state.
     */
    @CanIgnoreReturnValue 
    public SourcesResourceEndpointConfigurationBuilder clear() {
        // This restores the required bit, so the builder must be given serviceSchedulers again
        // before build.
        initBits = 0x1L;
        serviceSchedulers = null;
        return this;
    }

    /**
     * Builds a new {@link SourcesResourceEndpointConfiguration SourcesResourceEndpointConfiguration}.
     * @return An immutable instance of SourcesResourceEndpointConfiguration
     * @throws IllegalStateException if any required attributes are missing
     */
    public SourcesResourceEndpointConfiguration build() {
        // Any remaining bit means a required attribute is missing. The message names each missing
        // attribute.
        if (initBits != 0) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        return new ImmutableSourcesResourceEndpointConfiguration(serviceSchedulers);
    }

    private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<>();
        // For example, an untouched builder has initBits 0x1, so the message lists
        // [serviceSchedulers].
        if ((initBits & INIT_BIT_SERVICE_SCHEDULERS) != 0) attributes.add("serviceSchedulers");
        return "Cannot build SourcesResourceEndpointConfiguration, some of required attributes are not set " + attributes;
    }

    /**
     * Immutable implementation of {@link SourcesResourceEndpointConfiguration}.
     * <p>
     * Use the enclosing builder to create immutable instances.
     */
    @CheckReturnValue
    @Immutable
    static final class ImmutableSourcesResourceEndpointConfiguration implements SourcesResourceEndpointConfiguration {
        private final ServiceSchedulers serviceSchedulers;

        /**
         * This leaves the field null. Nothing in this class calls it, and equals and hashCode
         * would throw on such an instance.
         */
        private ImmutableSourcesResourceEndpointConfiguration() {
            this.serviceSchedulers = null;
        }

        private ImmutableSourcesResourceEndpointConfiguration(ServiceSchedulers serviceSchedulers) {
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
         * Copy the current immutable object by setting a value for the {@link SourcesResourceEndpointConfiguration#getServiceSchedulers() serviceSchedulers} attribute.
         * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
         * @param value A new value for serviceSchedulers
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableSourcesResourceEndpointConfiguration withServiceSchedulers(ServiceSchedulers value) {
            // A reference comparison skips the copy when the value is the same object. A null
            // value also fails the null check below unless the field is already null.
            if (this.serviceSchedulers == value) return this;
            ServiceSchedulers newValue = Objects.requireNonNull(value, "serviceSchedulers");
            return new ImmutableSourcesResourceEndpointConfiguration(newValue);
        }

        /**
         * This instance is equal to all instances of {@code ImmutableSourcesResourceEndpointConfiguration} that have equal attribute values.
         * @return {@code true} if {@code this} is equal to {@code another} instance
         */
        @Override
        public boolean equals(@Nullable Object another) {
            if (this == another) return true;
            return another instanceof ImmutableSourcesResourceEndpointConfiguration
                && equalTo((ImmutableSourcesResourceEndpointConfiguration) another);
        }

        private boolean equalTo(ImmutableSourcesResourceEndpointConfiguration another) {
            // The field can be assumed non-null because build and withServiceSchedulers both
            // reject null.
            return serviceSchedulers.equals(another.serviceSchedulers);
        }

        /**
         * Computes a hash code from attributes: {@code serviceSchedulers}.
         * @return hashCode value
         */
        @Override
        public int hashCode() {
            // This is a djb2-style hash: h = 5381 + 5381*32 + serviceSchedulers.hashCode(), that
            // is 177573 plus the attribute hash.
            int h = 5381;
            h += (h << 5) + serviceSchedulers.hashCode();
            return h;
        }

        /**
         * Prints the immutable value {@code SourcesResourceEndpointConfiguration} with attribute values.
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            return "SourcesResourceEndpointConfiguration{"
                + "serviceSchedulers=" + serviceSchedulers
                + "}";
        }

        /**
         * Creates an immutable copy of a {@link SourcesResourceEndpointConfiguration} value.
         * @param instance The instance to copy
         * @return A copied immutable SourcesResourceEndpointConfiguration instance
         */
        public static SourcesResourceEndpointConfiguration copyOf(SourcesResourceEndpointConfiguration instance) {
            // An existing immutable instance is returned as it is, with no copy.
            if (instance instanceof ImmutableSourcesResourceEndpointConfiguration) {
                return (ImmutableSourcesResourceEndpointConfiguration) instance;
            }
            return new SourcesResourceEndpointConfigurationBuilder()
                .from(instance)
                .build();
        }
    }
}
