/*
 * Holds a source's hardware and software metadata as three optional strings plus an href, in a
 * form that Jackson can read and write and that bean validation can check. The constructors build
 * it empty, from the three strings, from a URI alone, or as a field-by-field copy of other
 * metadata. Equality, hashing and the text form all cover the href and the three strings.
 */
package com.landetia.platform.source.service.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;
import com.landetia.platform.validation.constraints.NotEmpty;

import java.net.URI;
import java.util.Objects;

import javax.validation.constraints.Size;

/**
 * Default implementation of {@link SourceMetadata}.
 *
 */
@JsonRootName(value = "metadata")
public class SourceMetadataImpl implements SourceMetadata {

    private static final long serialVersionUID = 1L;

    /**
     * Among the constructors, only the URI constructor and the copy constructor set it; JSON
     * reading fills it through the "href" property.
     */
    @JsonProperty(value = "href")
    private String href;

    /**
     * The allowNull flag permits a missing serial number, while a present one is checked for
     * emptiness and limited to SERIAL_NUMBER_MAX_LENGTH characters.
     */
    @JsonProperty(value = SourceMetadata.FIELD_NAME_SERIAL_NUMBER)
    @NotEmpty(allowNull = true)
    @Size(max = SourceMetadata.SERIAL_NUMBER_MAX_LENGTH)
    private String serialNumber;

    /**
     * Follows the same rules as serialNumber, with SOFTWARE_VERSION_MAX_LENGTH as the limit.
     */
    @JsonProperty(value = SourceMetadata.FIELD_NAME_SOFTWARE_VERSION)
    @NotEmpty(allowNull = true)
    @Size(max = SourceMetadata.SOFTWARE_VERSION_MAX_LENGTH)
    private String softwareVersion;

    /**
     * Follows the same rules as serialNumber, with CONFIGURATION_VERSION_MAX_LENGTH as the limit.
     */
    @JsonProperty(value = SourceMetadata.FIELD_NAME_CONFIGURATION_VERSION)
    @NotEmpty(allowNull = true)
    @Size(max = SourceMetadata.CONFIGURATION_VERSION_MAX_LENGTH)
    private String configurationVersion;

    /**
     * Creates a new empty metadata instance.
     */
    public SourceMetadataImpl() {
    }

    /**
     * Creates a new metadata instance.
     *
     * @param serialNumber the optional serial number of the hardware
     * @param softwareVersion the optional software version of the source software
     * @param configurationVersion the optional configuration version of the source software
     */
    public SourceMetadataImpl(String serialNumber, String softwareVersion,
                              String configurationVersion) {
        this.serialNumber = serialNumber;
        this.softwareVersion = softwareVersion;
        this.configurationVersion = configurationVersion;
    }

    /**
     * Creates a metadata instance that only refers to the given URI.
     */
    public SourceMetadataImpl(URI uri) {
        // A null URI throws NullPointerException here, and the three strings stay null.
        this.href = uri.toString();
    }
    /**
     * Creates a copy of metadata
     */
    public SourceMetadataImpl(SourceMetadata sourceMetadata) {
        // A null argument leaves all four fields null, which gives the same result as the empty
        // constructor.
        if (sourceMetadata != null) {
            this.href = sourceMetadata.getHref();
            this.serialNumber = sourceMetadata.getSerialNumber();
            this.softwareVersion = sourceMetadata.getSoftwareVersion();
            this.configurationVersion = sourceMetadata.getConfigurationVersion();
        }
    }

    @Override
    public String getHref() {
        return href;
    }

    /**
     * Always null, and it takes no part in equals or hashCode.
     */
    public String getId() {
        return null;
    }
    /**
     * @see com.landetia.platform.source.service.api.SourceMetadata#getSerialNumber()
     */
    @Override
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * @see
     * com.landetia.platform.source.service.api.SourceMetadata#getSoftwareVersion()
     */
    @Override
    public String getSoftwareVersion() {
        return softwareVersion;
    }

    /**
     * @see
     * com.landetia.platform.source.service.api.SourceMetadata#getConfigurationVersion()
     */
    @Override
    public String getConfigurationVersion() {
        return configurationVersion;
    }

    @Override
    public int hashCode() {
        // Folds the four fields in the same order that equals uses, multiplying by 37 from a seed
        // of 7, and a null field adds 0. An instance with all fields null therefore hashes to 7 ×
        // 37⁴ = 13,119,127.
        int prime = 37;
        int result = 7;
        result = prime * result + Objects.hashCode(href);
        result = prime * result + Objects.hashCode(serialNumber);
        result = prime * result + Objects.hashCode(softwareVersion);
        result = prime * result + Objects.hashCode(configurationVersion);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Compares exact classes, so a subclass or another SourceMetadata implementation with the
        // same values is never equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        final SourceMetadataImpl other = (SourceMetadataImpl) obj;
        return Objects.equals(this.href, other.href)
                && Objects.equals(this.serialNumber, other.serialNumber)
                && Objects.equals(this.softwareVersion, other.softwareVersion)
                && Objects.equals(this.configurationVersion, other.configurationVersion);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Appends only the non-null fields in a fixed order, with href last.
        builder.append(getClass().getSimpleName()).append('[');
        if (serialNumber != null) {
            builder.append("serialNumber = ").append(serialNumber).append(", ");
        }
        if (softwareVersion != null) {
            builder.append("softwareVersion = ").append(softwareVersion).append(", ");
        }
        if (configurationVersion != null) {
            builder.append("configurationVersion = ").append(configurationVersion);
        }
        if (href != null) {
            builder.append("href = ").append(href);
        }
        builder.append(']');
        return builder.toString();
    }

}
