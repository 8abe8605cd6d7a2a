package com.landetia.platform.sdk.observation;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.landetia.platform.sdk.Resource;
import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;
import com.landetia.platform.sdk.internal.immutables.Nullable;
import com.landetia.platform.sdk.location.Location;

import java.time.Instant;

import javax.validation.Valid;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Observation data represents an observation on the source (e.g. weather station) at specific
 * location and time.
 *
 *
 */
@Value.Immutable
@DefaultImmutableStyle
@JsonSerialize(as = ObservationBuilder.ImmutableObservation.class)
@JsonDeserialize(builder = ObservationBuilder.class, as = ObservationBuilder.ImmutableObservation.class)
@Serial.Version(1)
public interface Observation extends Resource {

    /**
     * The ID of the data source
     *
     * @return the id of the data source
     */
    String getSourceId();

    /**
     * A time instant associated with the source location at which the measurements are made.
     *
     * @return observed time instant
     */
    Instant getObserved();

    /**
     * Time instant when the measurements were received by the system.
     *
     * @return created time instant
     */
    @Nullable
    Instant getCreated();

    /**
     * Gets the geographic location on the source at which the measuremens were made.
     *
     * @return location on source
     */
    @Valid
    @Nullable
    Location getLocation();

    /**
     * Measurements on the source
     *
     * @return measurements on the source
     */
    Measurements getMeasurements();

}
