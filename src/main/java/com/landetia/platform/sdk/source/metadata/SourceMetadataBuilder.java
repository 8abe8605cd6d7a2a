package com.landetia.platform.sdk.source.metadata;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.landetia.platform.sdk.ResourceReference;

import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Mutable builder for one thread; build may be called repeatedly and each call snapshots the
 * current fields.
 */
@NotThreadSafe
@ParametersAreNonnullByDefault
public final class SourceMetadataBuilder {

    @Nullable
    private String serialNumber;

    @Nullable
    private String softwareVersion;

    @Nullable
    private String configurationVersion;

    @Nullable
    private String href;

    @CanIgnoreReturnValue
    public final SourceMetadataBuilder from(SourceMetadata instance) {
        Objects.requireNonNull(instance, "instance");
        from((Object) instance);
        return this;
    }

    @CanIgnoreReturnValue
    public final SourceMetadataBuilder from(ResourceReference instance) {
        Objects.requireNonNull(instance, "instance");
        from((Object) instance);
        return this;
    }

    /**
     * Shared copy logic for both overloads. Null source values are skipped, so copying never
     * clears a field that is already set; call clear first to get an exact copy.
     */
    private void from(Object object) {
        if (object instanceof SourceMetadata) {
            SourceMetadata instance = (SourceMetadata) object;
            String configurationVersionValue = instance.getConfigurationVersion();
            if (configurationVersionValue != null) {
                configurationVersion(configurationVersionValue);
            }
            String softwareVersionValue = instance.getSoftwareVersion();
            if (softwareVersionValue != null) {
                softwareVersion(softwareVersionValue);
            }
            String serialNumberValue = instance.getSerialNumber();
            if (serialNumberValue != null) {
                serialNumber(serialNumberValue);
            }
        }
        // A separate check rather than else-if, because a SourceMetadata is also a
        // ResourceReference and must pick up href as well.
        if (object instanceof ResourceReference) {
            ResourceReference instance = (ResourceReference) object;
            String hrefValue = instance.getHref();
            if (hrefValue != null) {
                href(hrefValue);
            }
        }
    }

    /**
     * The serial number of the source device. Use 'null' to unset
     * @param serialNumber serialNumber nullable value
     * @return this builder
     */
    @JsonProperty("serialNumber")
    @CanIgnoreReturnValue
    public final SourceMetadataBuilder serialNumber(@com.landetia.platform.sdk.internal.immutables.Nullable String serialNumber) {
        // Null is accepted and unsets the field; there is no required attribute, so build never
        // fails.
        this.serialNumber = serialNumber;
        return this;
    }

    /**
     * The software version of the source device. Use 'null' to unset
     * @param softwareVersion softwareVersion nullable value
     * @return this builder
     */
    @JsonProperty("softwareVersion")
    @CanIgnoreReturnValue
    public final SourceMetadataBuilder softwareVersion(@com.landetia.platform.sdk.internal.immutables.Nullable String softwareVersion) {
        this.softwareVersion = softwareVersion;
        return this;
    }

    /**
     * The configuration version of the source device. Use 'null' to unset
     * @param configurationVersion configurationVersion nullable value
     * @return this builder
     */
    @JsonProperty("configurationVersion")
    @CanIgnoreReturnValue
    public final SourceMetadataBuilder configurationVersion(@com.landetia.platform.sdk.internal.immutables.Nullable String configurationVersion) {
        this.configurationVersion = configurationVersion;
        return this;
    }

    /**
     * Href is the reference to the resource in the Platform API. Use 'null' to unset
     * @param href href nullable value
     * @return this builder
     */
    @JsonProperty("href")
    @CanIgnoreReturnValue
    public final SourceMetadataBuilder href(@com.landetia.platform.sdk.internal.immutables.Nullable String href) {
        this.href = href;
        return this;
    }

    /** Clears all attributes. */
    @CanIgnoreReturnValue
    public SourceMetadataBuilder clear() {
        // Returns the builder to its fresh state, where build yields an instance with all four
        // attributes null.
        serialNumber = null;
        softwareVersion = null;
        configurationVersion = null;
        href = null;
        return this;
    }

    public SourceMetadata build() {
        // Passes fields in constructor order: serial, software, configuration, href. Swapping
        // arguments would compile silently since all are strings.
        return new ImmutableSourceMetadata(serialNumber, softwareVersion, configurationVersion, href);
    }

    @Immutable
    @CheckReturnValue
    static final class ImmutableSourceMetadata implements SourceMetadata {
        private final @com.landetia.platform.sdk.internal.immutables.Nullable String serialNumber;
        private final @com.landetia.platform.sdk.internal.immutables.Nullable String softwareVersion;
        private final @com.landetia.platform.sdk.internal.immutables.Nullable String configurationVersion;
        private final @com.landetia.platform.sdk.internal.immutables.Nullable String href;
        private static final long serialVersionUID = 1L;
        /**
         * No-argument constructor leaves every attribute null; it is not used by the builder.
         */
        private ImmutableSourceMetadata() {
            this.serialNumber = null;
            this.softwareVersion = null;
            this.configurationVersion = null;
            this.href = null;
        }
        private ImmutableSourceMetadata(@com.landetia.platform.sdk.internal.immutables.Nullable String serialNumber
                , @com.landetia.platform.sdk.internal.immutables.Nullable String softwareVersion
                , @com.landetia.platform.sdk.internal.immutables.Nullable String configurationVersion
                , @com.landetia.platform.sdk.internal.immutables.Nullable String href) {
            this.serialNumber = serialNumber;
            this.softwareVersion = softwareVersion;
            this.configurationVersion = configurationVersion;
            this.href = href;
        }
        /**
         * Returns the value of the {@code serialNumber} attribute
         */
        @JsonProperty("serialNumber")
        @Override
        public @com.landetia.platform.sdk.internal.immutables.Nullable String getSerialNumber() {
            return serialNumber;
        }
        /**
         * Returns the value of the {@code softwareVersion} attribute
         */
        @JsonProperty("softwareVersion")
        @Override
        public @com.landetia.platform.sdk.internal.immutables.Nullable String getSoftwareVersion() {
            return softwareVersion;
        }
        /**
         * Returns the value of the {@code configurationVersion} attribute
         */
        @JsonProperty("configurationVersion")
        @Override
        public @com.landetia.platform.sdk.internal.immutables.Nullable String getConfigurationVersion() {
            return configurationVersion;
        }
        /**
         * Returns the value of the {@code href} attribute
         */
        @JsonProperty("href")
        @Override
        public @com.landetia.platform.sdk.internal.immutables.Nullable String getHref() {
            return href;
        }
        /**
         * Copy the current immutable object with value for {@link #getSerialNumber() serialNumber} attribute. An equals check used to prevent copying of the same value.
         * @param value A new value for serialNumber (can be {@code null})
         * @return A modified copy or the {@code this} object
         */
        public final ImmutableSourceMetadata withSerialNumber(@com.landetia.platform.sdk.internal.immutables.Nullable String value) {
            // Returns this when the value is unchanged, so callers can rely on identity only when
            // nothing differs.
            if (Objects.equals(this.serialNumber, value)) return this;
            return new ImmutableSourceMetadata(value, this.softwareVersion, this.configurationVersion, this.href);
        }
        /**
         * Copy the current immutable object with value for {@link #getSoftwareVersion() softwareVersion} attribute. An equals check used to prevent copying of the same value.
         * @param value A new value for softwareVersion (can be {@code null})
         * @return A modified copy or the {@code this} object
         */
        public final ImmutableSourceMetadata withSoftwareVersion(@com.landetia.platform.sdk.internal.immutables.Nullable String value) {
            if (Objects.equals(this.softwareVersion, value)) return this;
            return new ImmutableSourceMetadata(this.serialNumber, value, this.configurationVersion, this.href);
        }
        /**
         * Copy the current immutable object with value for {@link #getConfigurationVersion() configurationVersion} attribute. An equals check used to prevent copying of the same value.
         * @param value A new value for configurationVersion (can be {@code null})
         * @return A modified copy or the {@code this} object
         */
        public final ImmutableSourceMetadata withConfigurationVersion(@com.landetia.platform.sdk.internal.immutables.Nullable String value) {
            if (Objects.equals(this.configurationVersion, value)) return this;
            return new ImmutableSourceMetadata(this.serialNumber, this.softwareVersion, value, this.href);
        }
        /**
         * Copy the current immutable object with value for {@link #getHref() href} attribute. An equals check used to prevent copying of the same value.
         * @param value A new value for href (can be {@code null})
         * @return A modified copy or the {@code this} object
         */
        public final ImmutableSourceMetadata withHref(@com.landetia.platform.sdk.internal.immutables.Nullable String value) {
            if (Objects.equals(this.href, value)) return this;
            return new ImmutableSourceMetadata(this.serialNumber, this.softwareVersion, this.configurationVersion, value);
        }
        /**
         * This instance equals to all instances of {@code ImmutableSourceMetadata} that have equal attribute values.
         * @return {@code true} if {@code this} is equal to {@code another} instance
         */
        @Override
        public boolean equals(@Nullable Object another) {
            if (this == another) return true;
            // Only other ImmutableSourceMetadata instances can be equal, even if another
            // SourceMetadata has the same values.
            return another instanceof ImmutableSourceMetadata
                    && equalTo((ImmutableSourceMetadata) another);
        }
        private boolean equalTo(ImmutableSourceMetadata another) {
            return Objects.equals(serialNumber, another.serialNumber)
                    && Objects.equals(softwareVersion, another.softwareVersion)
                    && Objects.equals(configurationVersion, another.configurationVersion)
                    && Objects.equals(href, another.href);
        }
        /**
         * Computes a hash code from attributes: {@code serialNumber}, {@code softwareVersion}, {@code configurationVersion}, {@code href}.
         * @return hashCode value
         */
        @Override
        public int hashCode() {
            // Starts at 5381 and adds h*33 plus each attribute hash, so attribute order matters;
            // for example all nulls give ((5381*33)*33)*33*33 wrapped to int. Must stay consistent
            // with equalTo.
            int h = 5381;
            h += (h << 5) + Objects.hashCode(serialNumber);
            h += (h << 5) + Objects.hashCode(softwareVersion);
            h += (h << 5) + Objects.hashCode(configurationVersion);
            h += (h << 5) + Objects.hashCode(href);
            return h;
        }
        /**
         * Prints the immutable value {@code SourceMetadata} with attribute values.
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            return "SourceMetadata{"
                    + "serialNumber=" + serialNumber
                    + ", softwareVersion=" + softwareVersion
                    + ", configurationVersion=" + configurationVersion
                    + ", href=" + href
                    + "}";
        }
        /**
         * Creates an immutable copy of a {@link SourceMetadata} value.
         * Uses accessors to get values to initialize the new immutable instance.
         * If an instance is already immutable, it is returned as is.
         * @param instance The instance to copy
         * @return A copied immutable SourceMetadata instance
         */
        public static SourceMetadata copyOf(SourceMetadata instance) {
            // Already immutable, so it is returned as is without copying.
            if (instance instanceof ImmutableSourceMetadata) {
                return (ImmutableSourceMetadata) instance;
            }
            return new SourceMetadataBuilder()
                    .from(instance)
                    .build();
        }
    }
}
