/*
 * Describes the outcome for one observation of a posted collection, as an Immutables value type.
 * Jackson writes it through the generated immutable class and reads it through the generated
 * builder, and unknown JSON properties are ignored.
 */
package com.landetia.platform.sdk.observation;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;

import java.time.Instant;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Response for one observation of a posted observation collection
 */
@JsonSerialize(as = PostObservationResponseBuilder.ImmutablePostObservationResponse.class)
@JsonDeserialize(builder = PostObservationResponseBuilder.class, as = PostObservationResponseBuilder.ImmutablePostObservationResponse.class)
@JsonIgnoreProperties(ignoreUnknown = true)
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
public interface PostObservationResponse {

    /**
     * Nullable, unlike the other string fields; statusCode and message give this item's outcome.
     */
    @Nullable
    String getId();

    @Nonnull
    String getSourceId();

    @Nonnull
    Instant getObserved();

    int getStatusCode();

    @Nonnull
    String getMessage();
}
