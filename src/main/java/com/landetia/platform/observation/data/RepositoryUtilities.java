/*
 * Converts between Observation values and ObservationEntity rows, and prepares time bounds for
 * repository queries. Writing serialises the whole Observation through one shared
 * ObservationFactory into the entity's text content. It also copies the observed time, sourceId,
 * created time and coordinates into their own columns, with times stored as UTC LocalDateTime.
 * Reading deserialises the content and then takes the created time from its column. Serialisation
 * failures are logged and rethrown as DataAccessException, and the comparison helpers decide
 * whether a stored row matches, or may be replaced by, an incoming observation.
 */
package com.landetia.platform.observation.data;

import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.location.Coordinates;
import com.landetia.platform.location.PointLocation;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.logging.LoggingLevel;
import com.landetia.platform.observation.data.model.ObservationEntity;
import com.landetia.platform.observation.service.api.Measurements;
import com.landetia.platform.observation.service.api.MeasurementsBuilder;
import com.landetia.platform.observation.service.api.Numerical;
import com.landetia.platform.observation.service.api.Observation;
import com.landetia.platform.observation.service.api.ObservationBuilder;
import com.landetia.platform.observation.service.api.ObservationFactory;
import com.landetia.platform.observation.service.api.Observations;
import com.landetia.platform.observation.service.api.Quality;
import com.landetia.platform.observation.service.api.Textual;
import com.landetia.platform.util.Assert;
import com.landetia.platform.util.TimeRange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.MethodHandles;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Utilities for ObservationRepository.
 */
@ParametersAreNonnullByDefault
public final class RepositoryUtilities {
    /**
     * One factory instance serves every read and write, so stored content and the parser use the
     * same format.
     */
    private static final ObservationFactory OBSERVATION_FACTORY =
            Observations.observationSerializationFactory();
    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    private RepositoryUtilities() {
    }

    /**
     * Get instant's local date or maximum date if instant is null.
     */
    static LocalDateTime getInRangeDateDefaultMax(Instant instant, TimeRange timeRange) {
        // Converted at UTC because convertToEntity writes observed at UTC; query bounds must use
        // the same convention for the comparisons to line up.
        Instant inRange = timeRange.getClosestInRange(instant, timeRange.getMaxTime());
        return LocalDateTime.ofInstant(inRange, ZoneOffset.UTC);
    }

    /**
     * Get instant's local date or minimum date if instant is null.
     */
    static LocalDateTime getInRangeDateDefaultMin(Instant instant, TimeRange timeRange) {
        Instant inRange = timeRange.getClosestInRange(instant, timeRange.getMinTime());
        return LocalDateTime.ofInstant(inRange, ZoneOffset.UTC);
    }

    /**
     * The created column overrides any created value inside the serialised content, so the result
     * carries the time stored on the row.
     */
    static Observation fromEntity(ObservationEntity entity) {
        Observation deserialised = deserialise(entity);
        ObservationBuilder builder = new ObservationBuilder();
        return builder
                .from(deserialised)
                .created(entity.getCreated().toInstant(ZoneOffset.UTC))
                .build();
    }

    static List<Observation> fromEntities(Iterable<ObservationEntity> entities) {
        List<Observation> observations = new ArrayList<>();

        for (ObservationEntity entity : entities) {
            Observation observation = RepositoryUtilities.fromEntity(entity);
            observations.add(observation);
        }

        return observations;
    }

    static Observation deserialise(ObservationEntity entity) {
        // Fails with the entity id in the message instead of letting the parser hit null content.
        if (entity.getContent() == null) {
            throw new IllegalArgumentException("Content is null for ObservationEntity with id " + entity.getId());
        }

        Observation retVal = null;

        // The content string is turned back into UTF-8 bytes, the same charset convertToEntity
        // uses to decode serialise's output, so the text round-trips unchanged.
        try (ByteArrayInputStream stream = new ByteArrayInputStream(entity.getContent().getBytes(StandardCharsets.UTF_8))) {
            retVal = read(stream, entity.getId());
        } catch (IOException ex) {
            String s = "Problem de-serialising object from JSON input stream";
            logger.log(LoggingLevel.ERROR, s, ex);
            throw new DataAccessException(s, ex);
        }

        return retVal;
    }

    /**
     * The id is used only in the error message.
     */
    static Observation read(InputStream stream, String id) {
        Observation retVal = null;

        try {
            retVal = OBSERVATION_FACTORY.readObservation(stream);
        } catch (IOException ex) {
            String s = "Error de-serialising entity with id " + id;
            logger.log(LoggingLevel.ERROR, s, ex);
            throw new DataAccessException(s, ex);
        }

        return retVal;
    }

    static void write(Observation observation, OutputStream stream) throws IOException {
        OBSERVATION_FACTORY.writeObservation(observation, stream);
    }

    static ObservationEntity convertToEntity(Observation observation) {
        // Only the id is checked; observed and created are converted directly, so the observation
        // is expected to carry both.
        Assert.notBlank(observation.getId(), "Id must not be null");

        ObservationEntity entity = new ObservationEntity();
        entity.setId(observation.getId());
        entity.setContent(new String(serialise(observation), StandardCharsets.UTF_8));
        entity.setObserved(LocalDateTime.ofInstant(observation.getObserved(), ZoneOffset.UTC));
        entity.setSourceId(observation.getSourceId());
        entity.setCreated(LocalDateTime.ofInstant(observation.getCreated(), ZoneOffset.UTC));

        // Without a location, latitude, longitude and altitude stay unset on the new entity.
        PointLocation pointLocation = observation.getLocation();
        if (pointLocation != null) {
            Coordinates coordinates = pointLocation.getCoordinates();
            // Latitude comes from y and longitude from x; altitude is written only when a z value
            // exists.
            entity.setLatitude(coordinates.getY());
            entity.setLongitude(coordinates.getX());
            if (coordinates.hasZ()) {
                entity.setAltitude(coordinates.getZ());
            }
        }

        return entity;
    }


    static List<ObservationEntity> convertToEntities(Iterable<Observation> observations) {
        List<ObservationEntity> entities = new ArrayList<>();
        observations.forEach(observation -> entities.add(convertToEntity(observation)));
        return entities;
    }

    /**
     * The in-memory stream needs no closing, and an IOException from the factory is logged and
     * wrapped, so callers never handle a checked exception.
     */
    static byte[] serialise(Observation businessObject) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        try {
            write(businessObject, stream);
        } catch (IOException ex) {
            String s = "Error saving value/entity with id " + businessObject.getId();
            logger.log(LoggingLevel.ERROR, s, ex);
            throw new DataAccessException(s, ex);
        }

        return stream.toByteArray();
    }

    /**
     * A match means equality after clearing id and created on both sides and resetting every
     * measurement quality to not checked. Example: a stored reading 21.5 that passed quality
     * checks matches an incoming 21.5 with no quality data.
     */
    static boolean observationEntityMatchesObservation(ObservationEntity entity, Observation observationToCompare) {
        Observation entityObservation = RepositoryUtilities.fromEntity(entity);
        Observation entityObservationWithoutId =
                new ObservationBuilder().from(entityObservation).id(null).created(null).build();
        Observation observationToCompareWithoutId =
                new ObservationBuilder().from(observationToCompare).id(null).created(null).build();
        return Objects.equals(
                resetQualityControlData(entityObservationWithoutId),
                resetQualityControlData(observationToCompareWithoutId)
        );
    }

    /**
     * Only the measurements may differ between the stored and the updating observation; any other
     * difference throws IllegalArgumentException naming both.
     */
    static void checkIfObservationCanBeUpdated(Observation updatingObservation, Observation persistedObservation) {
        boolean canBeUpdated = persistedObservation.equalsExcludingMeasurements(updatingObservation);
        if (!canBeUpdated) {
            throw new IllegalArgumentException(
                    String.format("Cannot update observation %s into %s", persistedObservation, updatingObservation)
            );
        }
    }

    /**
     * Rebuilds each numerical and textual measurement with the same id and value and
     * Quality.notChecked(), keeping list order. Every other field of the observation is copied
     * unchanged.
     */
    private static Observation resetQualityControlData(Observation observation) {
        List<Numerical> numericals = observation.getMeasurements().getNumerical()
                .stream()
                .map(numerical -> Numerical.of(numerical.getId(), numerical.getValue(), Quality.notChecked()))
                .collect(Collectors.toList());
        List<Textual> textuals = observation.getMeasurements().getTextual()
                .stream()
                .map(textual -> Textual.of(textual.getId(), textual.getValue(), Quality.notChecked()))
                .collect(Collectors.toList());

        Measurements measurements = new MeasurementsBuilder()
                .addAllNumerical(numericals)
                .addAllTextual(textuals)
                .build();

        return new ObservationBuilder().from(observation).measurements(measurements).build();
    }
}
