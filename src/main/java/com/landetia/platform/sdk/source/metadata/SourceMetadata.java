package com.landetia.platform.sdk.source.metadata;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.landetia.platform.sdk.ResourceReference;
import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;
import com.landetia.platform.sdk.internal.immutables.Nullable;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Immutable value of a source's metadata; every attribute may be null. JSON reading goes through
 * SourceMetadataBuilder, and writing uses the generated immutable class.
 */
@Value.Immutable
@DefaultImmutableStyle
@JsonSerialize(as = SourceMetadataBuilder.ImmutableSourceMetadata.class)
@JsonDeserialize(builder = SourceMetadataBuilder.class, as = SourceMetadataBuilder.ImmutableSourceMetadata.class)
@Serial.Version(1L)
public interface SourceMetadata extends ResourceReference {

    /**
     * @return Measurement device's serial number
     */
    @Nullable
    String getSerialNumber();

    /**
     * @return Measurement device's software version
     */
    @Nullable
    String getSoftwareVersion();

    /**
     * @return Measurement device's configuration version
     */
    @Nullable
    String getConfigurationVersion();

    /**
     * Always {@code null}; the resource is identified by {@link #getHref()}.
     */
    default String getId() {
        // Metadata carries no id of its own, so the builder and generated class store only href
        // from ResourceReference.
        return null;
    }
}
