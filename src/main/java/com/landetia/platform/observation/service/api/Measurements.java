package com.landetia.platform.observation.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.google.common.collect.Sets;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import java.util.Optional;
import java.util.Set;

import javax.validation.Valid;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * The numerical and textual measurements of an observation.
 */
@Value.Immutable
@DefaultImmutableStyle
@JsonSerialize(as = MeasurementsBuilder.ImmutableMeasurements.class)
@JsonDeserialize(builder = MeasurementsBuilder.class)
@Serial.Version(1L)
public interface Measurements {

    @Valid
    Set<Numerical> getNumerical();

    @Valid
    Set<Textual> getTextual();

    /**
     * @return numerical and textual measurements together
     */
    default Set<IdAndQuality> allMeasurements() {
        // Sets.union returns an unmodifiable view, not a copy. Iteration visits numericals first,
        // then any textuals not equal to a numerical.
        return Sets.union(getNumerical(), getTextual());
    }

    /**
     * @param id measurement id
     * @return the measurement with the given id, empty when there is none
     */
    default Optional<IdAndQuality> getMeasurement(final String id) {
        // This is a linear scan. When a numerical and a textual share an id, the numerical is
        // returned.
        return allMeasurements().stream()
                .filter(measurement -> measurement.getId().equals(id))
                .findFirst();
    }

    static MeasurementsBuilder builder() {
        return new MeasurementsBuilder();
    }

}
