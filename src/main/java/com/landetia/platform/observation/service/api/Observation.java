package com.landetia.platform.observation.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.location.PointLocation;
import com.landetia.platform.resource.Resource;

import java.time.Instant;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;
import javax.validation.Valid;
import javax.validation.constraints.Size;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Observation of one source at one observed time, with its measurements. Stored once per source
 * and observed time.
 */
@Value.Immutable
@DefaultImmutableStyle
@JsonSerialize(as = ObservationBuilder.ImmutableObservation.class)
@JsonDeserialize(builder = ObservationBuilder.class)
@Serial.Version(1L)
public interface Observation extends Resource {

    /**
     * @return id of the source, at most as long as the stored column
     */
    @Size(max = 64)
    String getSourceId();

    /**
     * @return the time the measurements were made
     */
    Instant getObserved();

    /**
     * @return the time the observation was received, set by the service
     */
    @Nullable
    Instant getCreated();

    /**
     * @return location of the source at the observed time
     */
    @Valid
    @Nullable
    PointLocation getLocation();

    @Valid
    Measurements getMeasurements();

    /**
     * @param id measurement id
     * @return the numerical measurement with the given id, empty when there is none
     */
    default Optional<Numerical> getNumerical(final String id) {
        // Scans in the order of getNumerical(); when two measurements share an id, the first one
        // wins. A null id finds nothing, since equals(null) is false.
        return getMeasurements().getNumerical().stream()
                .filter(numerical -> numerical.getId().equals(id))
                .findFirst();
    }

    /**
     * Compares every attribute but the measurements.
     *
     * @param other the observation to compare with
     * @return true when the two differ at most by their measurements
     */
    default boolean equalsExcludingMeasurements(final Observation other) {
        // A null other gives false. Id, href, created and location all count, so two observations
        // of the same source and time with different created times are not equal here.
        return other != null
                && Objects.equals(getId(), other.getId())
                && Objects.equals(getHref(), other.getHref())
                && Objects.equals(getSourceId(), other.getSourceId())
                && Objects.equals(getObserved(), other.getObserved())
                && Objects.equals(getCreated(), other.getCreated())
                && Objects.equals(getLocation(), other.getLocation());
    }

}
