package com.landetia.platform.quality.control.algorithms.persistence;

import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.event.service.api.Events;
import com.landetia.platform.event.service.api.SystemEvent;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.observation.service.api.MeasurementsBuilder;
import com.landetia.platform.observation.service.api.Numerical;
import com.landetia.platform.observation.service.api.Observation;
import com.landetia.platform.observation.service.api.ObservationBuilder;
import com.landetia.platform.observation.service.api.Observations;
import com.landetia.platform.observation.service.api.Quality;
import com.landetia.platform.quality.control.algorithms.util.AlgorithmEvents;
import com.landetia.platform.quality.control.algorithms.util.AlgorithmUtils;
import com.landetia.platform.qualitycontrol.service.api.Algorithm;
import com.landetia.platform.qualitycontrol.service.api.AlgorithmExecutionResult;
import com.landetia.platform.qualitycontrol.service.api.AlgorithmExecutionResultBuilder;
import com.landetia.platform.qualitycontrol.service.api.AlgorithmTools;
import com.landetia.platform.qualitycontrol.service.api.CheckResult;
import com.landetia.platform.qualitycontrol.service.api.CheckResultBuilder;
import com.landetia.platform.qualitycontrol.service.api.ContextObservations;
import com.landetia.platform.qualitycontrol.service.api.ObservationWithSource;
import com.landetia.platform.source.service.api.MeasurementType;
import com.landetia.platform.source.service.api.Source;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.SortedSet;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.DoubleStream;

/**
 * Persistence check: each applicable numerical is compared with numericals of the same id in the
 * other context observations of its source. When the largest absolute difference exceeds the
 * configured minimum variation, the calculated quality is 8500, otherwise -4500, and
 * AlgorithmUtils.chooseUpdatedQualityValue combines it with the original quality.
 */
public class StandardPersistenceCheck implements Algorithm {

    private final StandardPersistenceCheckConfiguration configuration;

    private static final Logger logger = LoggerFactory.getLogger(StandardPersistenceCheck.class);

    StandardPersistenceCheck(final StandardPersistenceCheckConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Apply relevant persistence checks
     *
     * @param algorithmExecutionResultBuilder Input Algorithm execution result builder
     * @param observationsWithSource          Input set of observationsWithSource to be
     *                                        quality controlled
     * @param contextObservations             Input context observations
     * @param sourceMeasurementTypeMap        Input map of sources and their relevant measurement types
     * @return Return result algorithm execution result
     */
    @Override
    public AlgorithmExecutionResult execute(final AlgorithmExecutionResultBuilder algorithmExecutionResultBuilder,
                                            final Set<ObservationWithSource> observationsWithSource,
                                            final ContextObservations contextObservations,
                                            final Map<Source, Set<String>> sourceMeasurementTypeMap) {

        final List<CheckResult> checkResults = new ArrayList<>();
        // The LinkedHashSet keeps the iteration order of the input set in the result.
        final Set<ObservationWithSource> observationsWithSourceAfterQc = new LinkedHashSet<>();

        // process each observationWithSource
        for (final ObservationWithSource observationWithSource : observationsWithSource) {
            // Each input observation yields exactly one output observation. Its numericals are
            // kept only if applyPersistenceCheck adds them to measurementsBuilder.
            final Observation observation = observationWithSource.getObservation();

            // Create a new measurements builder where measurements with updated quality
            // will be put
            final MeasurementsBuilder measurementsBuilder = new MeasurementsBuilder()
                    .addAllTextual(observationWithSource.getObservation().getMeasurements().getTextual());

            // apply persistence check for each numerical measurement
            checkResults.addAll(observation
                    .getMeasurements()
                    .getNumerical()
                    .stream()
                    .flatMap(numerical -> applyPersistenceCheck(numerical, observationWithSource, sourceMeasurementTypeMap,
                            contextObservations.contextForSource(observation.getSourceId()), measurementsBuilder).stream())
                    .collect(Collectors.toList()));

            // Build new observation from the new measurements
            final ObservationBuilder observationBuilder = Observations.observationBuilder().from(observation);
            // The copy keeps every other observation field and replaces only the measurements.
            final Observation observationAfterQc =  observationBuilder.measurements(measurementsBuilder.build()).build();

            // Add the processed observation with source to the list of processed observations
            observationsWithSourceAfterQc.add(ObservationWithSource.of(observationAfterQc, observationWithSource.getSource()));
        }

        // Return execution result
        return algorithmExecutionResultBuilder
                .observationsWithSource(observationsWithSourceAfterQc)
                .checkResults(checkResults)
                .build();
    }

    /**
     * Check whether the variation observed in numerical value exceeds the set minimum and lower the
     * quality of the measurement if needed
     *
     * @param numerical                     Numerical value in observation
     * @param observationWithSource         Input observation to be quality controlled
     * @param sourceMeasurementsMap         Map of sources with their relevant measurement types
     * @param contextObservationsForSource  current source observations (contextObservations)
     * @param measurementsBuilder           MeasurementsBuilder to store the measurements with updated quality
     * @return resulting check results
     */
    private List<CheckResult> applyPersistenceCheck(final Numerical numerical,
                                                    final ObservationWithSource observationWithSource,
                                                    final Map<Source, Set<String>> sourceMeasurementsMap,
                                                    final SortedSet<Observation> contextObservationsForSource,
                                                    final MeasurementsBuilder measurementsBuilder) {

        final List<CheckResult> checkResults = new ArrayList<>();

        // read generic information from observationWithSource
        final Source source = observationWithSource.getSource();

        // When the check does not apply to this source and measurement id, the numerical is kept
        // unchanged and no check result is produced.
        if (AlgorithmTools.isApplicableToSourceMeasurementTypeId(source, numerical.getId(), sourceMeasurementsMap)) {
            // read conditional information from observationWithSource
            final Observation observation = observationWithSource.getObservation();
            // Only the context of this observation's source is searched, and the observation
            // itself is excluded by id.
            final OptionalDouble optionalMaxDeltaOfMeasurements =
                    getMaxDeltaOfMeasurements(
                                observation.getId(),
                                numerical,
                                contextObservationsForSource);

            // The default 0 never reaches the event. Without a delta the quality stays the
            // original one, so wasQualityDecreased is false and no token map is built.
            double maxDelta = 0;
            Quality originalQuality = numerical.getQuality();
            Quality updatedQuality;

            // Empty when no other context observation has a numerical with the same id.
            if (optionalMaxDeltaOfMeasurements.isPresent()) {
                maxDelta = optionalMaxDeltaOfMeasurements.getAsDouble();
                logger.debug("Maximum delta of observations is {}", maxDelta);

                // Calculate updated quality and update the original observation accordingly
                updatedQuality = calculateUpdatedQuality(numerical, maxDelta);
                measurementsBuilder.addNumerical(AlgorithmUtils.numericalWithUpdatedQuality(numerical, updatedQuality));
            }
            else {
                // Not enough measurements to evaluate persistence / to compare with.
                // Retain original measurements and quality values
                updatedQuality = originalQuality;
                measurementsBuilder.addNumerical(numerical);
            }

            double originalValue = numerical.getValue();
            final MeasurementType measurementType = AlgorithmUtils.findMeasurementType(source, numerical.getId());
            // Only a strictly lower quality value counts as a failure.
            final boolean wasQualityDecreased = updatedQuality.getValue() < originalQuality.getValue();
            // Used only in the event text. For example, a pre length of 1 hour and a post length
            // of 30 minutes give PT1H30M.
            final Duration totalDuration = configuration
                                                .getPreTimeSeriesLength()
                                                .plus(configuration.getPostTimeSeriesLength());

            CheckResultBuilder checkResultBuilder = new CheckResultBuilder();

            if (wasQualityDecreased) {

                // Set up the parameter map for the System Event
                final Map<String, String> tokenMap = new HashMap<>();
                // These keys are both the template tokens for the message and the custom data of
                // the event, so renaming a key changes both.
                tokenMap.put("MEASUREMENT", measurementType.toString());
                tokenMap.put("VALUE", String.valueOf(originalValue));
                tokenMap.put("OBSERVED", observation.getObserved().toString());
                tokenMap.put("MIN_VARIATION", String.valueOf(configuration.getMinimumVariation()));
                tokenMap.put("DURATION", String.valueOf(totalDuration));
                tokenMap.put("VARIATION", String.valueOf(maxDelta));

                //Build the event
                DtoEvent.DtoEventBuilderImpl<SystemEvent> builder = Events.systemEventBuilder();
                // occurred is the processing time, not the observed time of the measurement.
                builder.source(source.getId())
                        .occurred(Instant.now())
                        .code("VAI_VSP_QC_PERSISTENCE_CHECK_FAILED")
                        .severity(AlgorithmEvents.CHECK_FAILED_SEVERITY)
                        .message(AlgorithmUtils.replaceTokens(AlgorithmEvents.MESSAGE_TEMPLATE_PERSISTENCE_CHECK_FAILED, tokenMap));
                // The builder is reassigned on each call, so this works whether customData returns
                // the same builder or a new one.
                for (Map.Entry<String, String> entry : tokenMap.entrySet()) {
                    builder = builder.customData(entry.getKey(), entry.getValue());
                }
                checkResultBuilder.addEvent(builder.build());
            }

            // One result is produced per applicable numerical, even without enough data;
            // hadEnoughData records that case. The value itself is never changed, only its
            // quality.
            checkResults.add(checkResultBuilder
                    .source(source)
                    .observation(observation)
                    .measurementType(measurementType)
                    .originalQuality(originalQuality)
                    .originalValue(String.valueOf(originalValue))
                    .updatedQuality(updatedQuality)
                    .updatedValue(String.valueOf(originalValue))
                    .hadEnoughData(optionalMaxDeltaOfMeasurements.isPresent())
                    .wasQualityDecreased(wasQualityDecreased)
                    .build());
        }
        else {
            // Retain original measurements and quality values
            measurementsBuilder.addNumerical(numerical);
        }

        return checkResults;
    }

    /**
     * Calculate updated quality
     *
     * @param numerical   Input numerical being checked
     * @param maxDelta    double Input maximum delta
     * @return Return the updated quality
     */

    private Quality calculateUpdatedQuality(final Numerical numerical, final double maxDelta) {
        // update quality value depending on the maximum delta to the context values
        final Quality originalQuality = numerical.getQuality();
        final int originalQualityValue = originalQuality.getValue();
        final int calculatedQualityValue;

        // The comparison is strict, so a delta equal to the minimum variation counts as persistent
        // and gets -4500. A NaN delta also fails the comparison and gets -4500.
        if (maxDelta > configuration.getMinimumVariation()) {
            calculatedQualityValue = 8500;
        }
        else {
            calculatedQualityValue = -4500;
        }

        // Decide quality value to use depending on the original quality and calculated quality.
        final int updatedQualityValue =
                AlgorithmUtils.chooseUpdatedQualityValue(originalQualityValue, calculatedQualityValue);

        // The configured level is set even when the chosen value equals the original.
        return originalQuality.withUpdatedValueAndLevel(updatedQualityValue, configuration.getLevel());
    }

    /**
     * Get the maximum delta of measurements. This is the largest absolute difference between the value of the
     * numerical and the values of the same measurement type in the other context observations.
     *
     * @param observationId       observationId of the input observation, excluded from the context
     * @param numerical           Input numerical being checked
     * @param contextObservations Input context observations to find the maximum delta from
     * @return Return the maximum delta, empty if there is nothing to compare with
     */
    private static OptionalDouble getMaxDeltaOfMeasurements(final String observationId, final Numerical numerical,
                                                            final SortedSet<Observation> contextObservations) {

        // For example, a value of 10.2 with other observations holding 10.0 and 10.5 for the same
        // id gives deltas of about 0.2 and 0.3, so the maximum is about 0.3. Every matching
        // numerical in every other context observation counts, whatever its time.
        return contextObservations.stream()
                .filter(doNotConsiderInputObservation(observationId))
                .flatMapToDouble(contextObservation -> contextObservation
                        .getMeasurements()
                        .getNumerical()
                        .stream()
                        .filter(considerOnlyValuesOfSameMeasurementType(numerical))
                        .flatMapToDouble(previousNumerical -> DoubleStream.of(Math.abs(numerical.getValue() -
                                previousNumerical.getValue()))))
                .max();
    }

    /** Predicate to filter input observation out of all observations */
    private static Predicate<Observation> doNotConsiderInputObservation(final String observationId) {
        // Matching is by id, so any context observation sharing the input's id is skipped even if
        // it is a different object.
        return observation -> !observation.getId().equals(observationId);
    }

    /** Predicate to filter previous values with different measurement ID out */
    private static Predicate<Numerical> considerOnlyValuesOfSameMeasurementType(final Numerical numerical) {
        // Consider only the same measurements
        return previousNumerical -> previousNumerical.getId().equals(numerical.getId());
    }
}
