package com.landetia.platform.sourcegroup.service.rs;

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
 * Builds instances of type {@link SourceGroupsResourceEndpointConfiguration}
 *
 * <p>Initialize attributes and then invoke the {@link #build()} method to create an immutable
 * instance.
 *
 * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or
 * collection, but instead used immediately to create instances.</em>
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class SourceGroupsResourceEndpointConfigurationBuilder {
    /**
     * Each required attribute owns one bit. The bit is set while the attribute is unset and
     * cleared once a value is assigned.
     */
    private static final long INIT_BIT_SERVICE_SCHEDULERS = 0x1L;
    /**
     * The builder starts with the serviceSchedulers bit set, so build() fails until that attribute
     * is given.
     */
    private long initBits = 0x1L;

    private @Nullable ServiceSchedulers serviceSchedulers;

    /**
     * Fill a builder with attribute values from the provided {@code
     * SourceGroupsResourceEndpointConfiguration} instance. Regular attribute values will be
     * replaced with those from the given instance.
     *
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final SourceGroupsResourceEndpointConfigurationBuilder from(
            SourceGroupsResourceEndpointConfiguration instance) {
        Objects.requireNonNull(instance, "instance");
        // Copying goes through the setter, so the null check and bit clearing apply the same way
        // as for a direct call.
        serviceSchedulers(instance.getServiceSchedulers());
        return this;
    }

    /**
     * Initializes the value for the {@link SourceGroupsResourceEndpointConfiguration#getServiceSchedulers() serviceSchedulers}
     * attribute. This attribute is required.
     *
     * @param serviceSchedulers The value for serviceSchedulers
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue
    public final SourceGroupsResourceEndpointConfigurationBuilder serviceSchedulers(
            ServiceSchedulers serviceSchedulers) {
        this.serviceSchedulers =
                Objects.requireNonNull(serviceSchedulers, "serviceSchedulers");
        // Clearing the bit records that the required attribute is present. Calling the setter
        // again keeps the bit at zero.
        initBits &= ~INIT_BIT_SERVICE_SCHEDULERS;
        return this;
    }

    /**
     * Builds a new {@link SourceGroupsResourceEndpointConfiguration SourceGroupsResourceEndpointConfiguration}.
     *
     * @return An immutable instance of SourceGroupsResourceEndpointConfiguration
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public SourceGroupsResourceEndpointConfiguration build() {
        // A nonzero value means at least one required attribute was never set, so no instance with
        // a null field can be built.
        if (initBits != 0) {
            throw new IllegalStateException(formatRequiredAttributesMessage());
        }
        return new SourceGroupsResourceEndpointConfigurationBuilder.ImmutableSourceGroupsResourceEndpointConfiguration(
                serviceSchedulers);
    }

    private String formatRequiredAttributesMessage() {
        List<String> attributes = new ArrayList<>();
        // Only attributes whose bits are still set are listed, so the message names exactly the
        // missing ones.
        if ((initBits & INIT_BIT_SERVICE_SCHEDULERS) != 0) {
            attributes.add("serviceSchedulers");
        }
        return "Cannot build SourceGroupsResourceEndpointConfiguration, some of"
                + " required attributes are not set "
                + attributes;
    }

    /** Clears the value of all attributes and resets the builder to its initial state. */
    @CanIgnoreReturnValue
    public SourceGroupsResourceEndpointConfigurationBuilder clear() {
        // Resetting restores the initial bit, so build() again requires serviceSchedulers to be
        // set.
        initBits = INIT_BIT_SERVICE_SCHEDULERS;
        serviceSchedulers = null;
        return this;
    }

    /**
     * Immutable implementation of {@link
     * SourceGroupsResourceEndpointConfiguration}.
     *
     * <p>Use the builder to create immutable instances: {@code
     * new SourceGroupsResourceEndpointConfigurationBuilder()}. Use the static factory method
     * to create immutable instances: {@code
     * ImmutableSourceGroupsResourceEndpointConfiguration.copyOf()}.
     */
    @CheckReturnValue
    @Immutable
    static final class
            ImmutableSourceGroupsResourceEndpointConfiguration
            implements SourceGroupsResourceEndpointConfiguration {
        private final ServiceSchedulers serviceSchedulers;

        /**
         * This constructor leaves the field null and is not called from the code here. Instances
         * from build() or with* always hold a non-null value.
         */
        private ImmutableSourceGroupsResourceEndpointConfiguration() {
            this.serviceSchedulers = null;
        }

        private ImmutableSourceGroupsResourceEndpointConfiguration(
                ServiceSchedulers serviceSchedulers) {
            this.serviceSchedulers = serviceSchedulers;
        }

        /**
         * @return the schedulers used by the service.
         */
        @Override
        public ServiceSchedulers getServiceSchedulers() {
            return serviceSchedulers;
        }

        /**
         * Copy the current immutable object by setting a value for the {@link SourceGroupsResourceEndpointConfiguration#getServiceSchedulers()
         * serviceSchedulers} attribute. A reference equality check is used to prevent copying of the
         * same value by returning {@code this}.
         *
         * @param value A new value for serviceSchedulers
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableSourceGroupsResourceEndpointConfiguration withServiceSchedulers(
                ServiceSchedulers value) {
            // Passing the same reference returns this instance without allocating, and that check
            // happens before the null check. A null value therefore only throws when the current
            // value differs, which is always, since the field is never null.
            if (this.serviceSchedulers == value) return this;
            ServiceSchedulers newValue =
                    Objects.requireNonNull(value, "serviceSchedulers");
            return new ImmutableSourceGroupsResourceEndpointConfiguration(
                    newValue);
        }

        /** This instance is equal to all instances of {@code ImmutableSourceGroupsResourceEndpointConfiguration} that have equal attribute values. */
        @Override
        public boolean equals(@Nullable Object another) {
            if (this == another) return true;
            return another
                            instanceof
                            ImmutableSourceGroupsResourceEndpointConfiguration
                    && equalTo(
                            (ImmutableSourceGroupsResourceEndpointConfiguration)
                                    another);
        }

        private boolean equalTo(
                ImmutableSourceGroupsResourceEndpointConfiguration another) {
            // No null guard is needed, because every instance reachable through the builder holds
            // a non-null serviceSchedulers.
            return serviceSchedulers.equals(another.serviceSchedulers);
        }

        /**
         * Computes a hash code from attributes: {@code serviceSchedulers}.
         *
         * @return hashCode value
         */
        @Override
        public int hashCode() {
            // This is a djb2-style hash. It starts at 5381 and computes h = h*33 + attrHash; for
            // example, an attribute hash of 0 gives 5381 + 172192 = 177573.
            int h = 5381;
            h += (h << 5) + serviceSchedulers.hashCode();
            return h;
        }

        /**
         * Prints the immutable value {@code
         * SourceGroupsResourceEndpointConfiguration} with attribute values.
         *
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            return "SourceGroupsResourceEndpointConfiguration{"
                    + "serviceSchedulers="
                    + serviceSchedulers
                    + "}";
        }

        /**
         * Creates an immutable copy of a {@link
         * SourceGroupsResourceEndpointConfiguration} value. Uses accessors to get values to initialize the new
         * immutable instance. If an instance is already immutable, it is returned as is.
         *
         * @param instance The instance to copy
         * @return A copied immutable SourceGroupsResourceEndpointConfiguration instance
         */
        public static SourceGroupsResourceEndpointConfiguration copyOf(
                SourceGroupsResourceEndpointConfiguration instance) {
            // An instance that is already immutable is returned as is. Any other implementation is
            // rebuilt through the builder, which rejects a null serviceSchedulers.
            if (instance
                    instanceof
                    ImmutableSourceGroupsResourceEndpointConfiguration) {
                return (ImmutableSourceGroupsResourceEndpointConfiguration)
                        instance;
            }
            return new SourceGroupsResourceEndpointConfigurationBuilder()
                    .from(instance)
                    .build();
        }
    }
}
