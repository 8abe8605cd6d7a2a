/*
 * Pairs an observation with the source that produced it, as an immutable value that Jackson builds
 * through ObservationWithSourceBuilder. getObservationWithUpdatedRemainingLevels returns a copy of
 * the observation in which each numeric and textual measurement whose id appears in
 * allMeasurements has its remaining levels passed through Bits.clear with the given level. It
 * hands one measurements builder and one id set to the two static helpers, and each helper splits
 * its measurements into unchanged and updated sets. Further static helpers reduce a set of pairs
 * to its sources, its observations or its latest observed time.
 */
package com.landetia.platform.qualitycontrol.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.collect.Sets;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.observation.service.api.IdAndQuality;
import com.landetia.platform.observation.service.api.Measurements;
import com.landetia.platform.observation.service.api.MeasurementsBuilder;
import com.landetia.platform.observation.service.api.Numerical;
import com.landetia.platform.observation.service.api.Observation;
import com.landetia.platform.observation.service.api.Observations;
import com.landetia.platform.observation.service.api.Quality;
import com.landetia.platform.observation.service.api.Textual;
import com.landetia.platform.source.service.api.MeasurementType;
import com.landetia.platform.source.service.api.Source;
import com.landetia.platform.util.Bits;

import java.time.Instant;
import java.util.Comparator;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * The Immutables processor generates the builder and its nested implementation, Jackson
 * deserializes through that builder, and the serial version becomes serialVersionUID 1.
 */
@DefaultImmutableStyle
@Value.Immutable
@JsonDeserialize(builder = ObservationWithSourceBuilder.class)
@Serial.Version(1L)
public interface ObservationWithSource {

    /**
     * Required: build() throws IllegalStateException if it was never set.
     */
    @Nonnull
    Observation getObservation();

    @Nonnull
    Source getSource();

    /**
     * The stored observation is not modified; a new one copies its other attributes through from()
     * and only the measurements are replaced.
     */
    default Observation getObservationWithUpdatedRemainingLevels(byte level) {
        final Observation observation = getObservation();

        // Holds the id of every entry in allMeasurements; duplicate ids collapse into one set
        // entry.
        final Set<String> measurementIdsToClearRemainingLevel = observation
                .getMeasurements()
                .allMeasurements()
                .stream()
                .map(IdAndQuality::getId)
                .collect(Collectors.toSet());

        // Both helpers below fill this single builder, numeric first and then textual, so a
        // measurement that a helper does not add is missing from the result.
        final MeasurementsBuilder measurementsBuilder = Measurements.builder();

        addNumericsWithUpdatedRemainingLevelsToMeasurementsBuilder(measurementsBuilder,
                                                                   observation,
                                                                   level,
                                                                   measurementIdsToClearRemainingLevel);

        addTextsWithUpdatedRemainingLevelsToMeasurementsBuilder(measurementsBuilder,
                                                                observation,
                                                                level,
                                                                measurementIdsToClearRemainingLevel);

        final Measurements measurements = measurementsBuilder.build();

        return Observations.observationBuilder()
                .from(observation)
                .measurements(measurements)
                .build();
    }

    /**
     * Adds the measurements whose id is not in the set as they are, and the matched ones with a
     * rebuilt quality.
     */
    static void addNumericsWithUpdatedRemainingLevelsToMeasurementsBuilder(MeasurementsBuilder builder,
                                                                           Observation observation,
                                                                           byte level,
                                                                           Set<String> measurementIdsToClearRemainingLevel) {
        final Set<Numerical> numericsToUpdate = observation.getMeasurements().getNumerical().stream()
                .filter(numeric -> measurementIdsToClearRemainingLevel.contains(numeric.getId()))
                .collect(Collectors.toSet());

        // Sets.difference gives a live view, read once by addAllNumerical below; numericsToUpdate
        // is not changed after this point.
        final Sets.SetView<Numerical> unchanged = Sets.difference(observation.getMeasurements().getNumerical(), numericsToUpdate);

        // Quality level and value are carried over; only the remaining levels are replaced by the
        // Bits.clear result for the given level.
        final Set<Numerical> numericsWithUpdatedLevels = numericsToUpdate.stream()
                .map(numeric -> Numerical.builder()
                        .from(numeric)
                        .quality(Quality.of(numeric.getQuality().getLevel(),
                                            numeric.getQuality().getValue(),
                                            Bits.clear(numeric.getQuality().getRemainingLevels(), level)))
                        .build())
                .collect(Collectors.toSet());

        builder.addAllNumerical(unchanged)
                .addAllNumerical(numericsWithUpdatedLevels);
    }

    /**
     * Performs the same split and quality rebuild as the numeric helper, here for textual
     * measurements.
     */
    static void addTextsWithUpdatedRemainingLevelsToMeasurementsBuilder(MeasurementsBuilder builder,
                                                                        Observation observation,
                                                                        byte level,
                                                                        Set<String> measurementIdsToClearRemainingLevel) {
        final Set<Textual> textsToUpdate = observation.getMeasurements().getTextual().stream()
                .filter(text -> measurementIdsToClearRemainingLevel.contains(text.getId()))
                .collect(Collectors.toSet());

        final Sets.SetView<Textual> unchanged = Sets.difference(observation.getMeasurements().getTextual(), textsToUpdate);

        final Set<Textual> textsWithUpdatedLevels = textsToUpdate.stream()
                .map(text -> Textual.builder()
                        .from(text)
                        .quality(Quality.of(text.getQuality().getLevel(),
                                            text.getQuality().getValue(),
                                            Bits.clear(text.getQuality().getRemainingLevels(), level)))
                        .build())
                .collect(Collectors.toSet());

        builder.addAllTextual(unchanged)
                .addAllTextual(textsWithUpdatedLevels);
    }

    /**
     * Both arguments are required; a null one makes the builder throw NullPointerException.
     */
    static ObservationWithSource of(Observation observation, Source source) {
        return new ObservationWithSourceBuilder()
                .observation(observation)
                .source(source)
                .build();
    }

    /**
     * Scans the source's measurement types for an exact id match and returns the first one, or
     * empty if none matches or the list is empty.
     */
    default Optional<MeasurementType> getSourceMeasurementType(String id) {
        return getSource().getDataTypes().getMeasurementTypes().stream()
                .filter(measurementType -> measurementType.getId().equals(id))
                .findFirst();
    }

    /**
     * Sources that are equal collapse into one element; an empty input gives an empty set.
     */
    static Set<com.landetia.platform.source.service.api.Source> getSources(Set<ObservationWithSource> observationSet){
        return observationSet.stream()
                .map(ObservationWithSource::getSource)
                .collect(Collectors.toSet());
    }

    static Set<Observation> getObservations(Set<ObservationWithSource> observationSet){
        return observationSet.stream()
                .map(ObservationWithSource::getObservation)
                .collect(Collectors.toSet());
    }

    /**
     * Returns empty for an empty input; otherwise it returns the greatest observed instant, so of
     * two instants one minute apart the later one wins.
     */
    static Optional<Instant> getLatestObservedTime(Set<ObservationWithSource> observationSet){
        return getObservations(observationSet).stream()
                .map(Observation::getObserved)
                .max(Comparator.naturalOrder());
    }
}
