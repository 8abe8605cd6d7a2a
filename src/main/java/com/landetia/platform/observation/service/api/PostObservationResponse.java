package com.landetia.platform.observation.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import java.time.Instant;

import javax.annotation.Nullable;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Response for one observation of a posted observation collection.
 */
@Value.Immutable
@DefaultImmutableStyle
@JsonSerialize(as = PostObservationResponseBuilder.ImmutablePostObservationResponse.class)
@JsonDeserialize(builder = PostObservationResponseBuilder.class)
@Serial.Version(1L)
public interface PostObservationResponse {

    /**
     * @return id of the stored observation, null when none was stored or found
     */
    @Nullable
    String getId();

    /**
     * Set even on errors, so a client can match each response to the observation it posted.
     */
    String getSourceId();

    Instant getObserved();

    /**
     * @return HTTP status for this observation alone
     */
    int getStatusCode();

    /**
     * The reason phrase of the status, or a fixed text when a matching observation already
     * existed.
     */
    String getMessage();

}
