/*
 * Lowers the quality of numeric measurements whose value falls outside a configured range, and
 * reports each checked measurement as a CheckResult. execute walks the incoming observations and
 * rebuilds each one's measurements, keeping its textual measurements. Each numerical measurement
 * goes through applyRangeCheck, which adds it to the rebuilt measurements either unchanged or with
 * a quality computed by updateNumeric. When that quality drops, applyRangeCheck also attaches a
 * system event. The configuration is the only state, read for the accepted range and for the level
 * stamped onto updated qualities.
 */
package com.landetia.platform.quality.control.algorithms.range;

import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.event.service.api.Events;
import com.landetia.platform.event.service.api.SystemEvent;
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

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Each execute call builds its own collections and only reads the final configuration, so one
 * instance can be reused across calls.
 */
public class StandardRangeCheck implements Algorithm {

    /**
     * Supplies the accepted range and the level passed to every updated quality.
     */
    private final StandardRangeCheckConfiguration configuration;

    /**
     * Constructor.
     * @param configuration StandardRangeCheckConfiguration containing lower and upper threshold for
     *                      the range checker and the level for quality check.
     */

    StandardRangeCheck(final StandardRangeCheckConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Every input observation yields exactly one rebuilt observation, even when none of its
     * numericals are checked; the LinkedHashSet keeps the order in which the input set was
     * iterated.
     */
    @Override
    public AlgorithmExecutionResult execute(final AlgorithmExecutionResultBuilder algorithmExecutionResultBuilder,
                                            final Set<ObservationWithSource> observationsWithSource,
                                            final ContextObservations contextObservations,
                                            final Map<Source, Set<String>> sourceMeasurementTypeMap) {
        final List<CheckResult> checkResults = new ArrayList<>();
        final Set<ObservationWithSource> observationsWithSourceAfterQc = new LinkedHashSet<>();

        // A fresh builder per observation; applyRangeCheck adds each numerical to it as a side
        // effect, so it must exist before the stream runs and be built only after the stream
        // finishes.
        observationsWithSource.forEach(observationWithSource -> {
            final MeasurementsBuilder measurementsBuilder = new MeasurementsBuilder()
                    .addAllTextual(observationWithSource.getObservation().getMeasurements().getTextual());
            final Observation observation = observationWithSource.getObservation();

            // Each numerical contributes one CheckResult if it is checked and none otherwise.
            checkResults.addAll(
                    observation
                            .getMeasurements()
                            .getNumerical()
                            .stream()
                            .flatMap(numeric -> applyRangeCheck(
                                    numeric,
                                    observationWithSource,
                                    sourceMeasurementTypeMap,
                                    measurementsBuilder
                            ).stream())
                            .collect(Collectors.toList())
            );

            // Starting from the original observation carries all other fields over; only the
            // measurements are replaced.
            final ObservationBuilder observationBuilder = Observations.observationBuilder().from(observation);

            final Observation observationAfterQc = observationBuilder
                    .measurements(measurementsBuilder.build())
                    .build();

            observationsWithSourceAfterQc.add(ObservationWithSource.of(observationAfterQc, observationWithSource.getSource()));

        });

        return algorithmExecutionResultBuilder
                .observationsWithSource(observationsWithSourceAfterQc)
                .checkResults(checkResults)
                .build();
    }        

    /**
     * Whichever branch runs, exactly one numerical is added to measurementsBuilder, so no
     * measurement is dropped; the returned list holds one result or is empty.
     */
    private List<CheckResult> applyRangeCheck(final Numerical numerical,
                                              final ObservationWithSource observationWithSource,
                                              final Map<Source, Set<String>> sourceMeasurementsMap,
                                              final MeasurementsBuilder measurementsBuilder) {
        final List<CheckResult> checkResults = new ArrayList<>();
        final Source source = observationWithSource.getSource();
        // Only measurements that AlgorithmTools selects for this source from the
        // source-to-measurement-type map are checked.
        if (AlgorithmTools.isApplicableToSourceMeasurementTypeId(source, numerical.getId(), sourceMeasurementsMap)) {

            final Observation observation = observationWithSource.getObservation();
            final Quality originalQuality = numerical.getQuality();
            final double originalValue = numerical.getValue();
            // Throws a RuntimeException if the observation has no measurement type for this id,
            // which aborts the whole execute call.
            final Quality updatedQuality = updateNumeric(observationWithSource, numerical);
            final MeasurementType measurementType = AlgorithmUtils.findMeasurementType(source, numerical.getId());
            // The comparison is strict: if the chosen quality value equals the original, no event
            // is raised, although a result is still recorded.
            final boolean wasQualityDecreased = updatedQuality.getValue() < originalQuality.getValue();

            final CheckResultBuilder checkResultBuilder = new CheckResultBuilder();
            if (wasQualityDecreased) {
                // The same entries fill the message template and the event's custom data, so both
                // carry identical values; for example, a double value 42 is written as "42.0".
                final Map<String, String> tokenMap = new HashMap<>();
                tokenMap.put("MEASUREMENT", measurementType.toString());
                tokenMap.put("VALUE", String.valueOf(originalValue));
                tokenMap.put("OBSERVED", observation.getObserved().toString());
                tokenMap.put("MIN_VALUE", String.valueOf(configuration.getRange().getLow()));
                tokenMap.put("MAX_VALUE", String.valueOf(configuration.getRange().getHigh()));

                // occurred is the wall-clock time of the check, while the observation's own time
                // travels in the OBSERVED token.
                DtoEvent.DtoEventBuilderImpl<SystemEvent> builder = Events
                    .systemEventBuilder()
                    .source(source.getId())
                    .occurred(Instant.now())
                    .code("VAI_VSP_QC_RANGE_CHECK_FAILED")
                    .severity(AlgorithmEvents.CHECK_FAILED_SEVERITY)
                    .message(
                        AlgorithmUtils.replaceTokens(
                            AlgorithmEvents.MESSAGE_TEMPLATE_RANGE_CHECK_FAILED,
                            tokenMap
                        )
                    );
                // HashMap iteration order is unspecified, so custom data entries are added in no
                // fixed order.
                for (final Map.Entry<String, String> entry : tokenMap.entrySet()) {
                    builder = builder.customData(entry.getKey(), entry.getValue());
                }
                checkResultBuilder.addEvent(builder.build());
            }
            // Only quality can change here; the value is never altered, so original and updated
            // values are the same string. hadEnoughData is always true because the check needs
            // just the one value.
            checkResults.add(
                    checkResultBuilder
                            .source(source)
                            .observation(observation)
                            .measurementType(measurementType)
                            .originalQuality(originalQuality)
                            .originalValue(String.valueOf(originalValue))
                            .updatedQuality(updatedQuality)
                            .updatedValue(String.valueOf(originalValue))
                            .hadEnoughData(true)
                            .wasQualityDecreased(wasQualityDecreased)
                            .build()
            );
            
            // Replaces the measurement with a copy carrying the new quality.
            measurementsBuilder.addNumerical(AlgorithmUtils.numericalWithUpdatedQuality(numerical, updatedQuality));
        }
        else {
            // Unchecked measurements pass through untouched and produce no result.
            measurementsBuilder.addNumerical(numerical);
        }

        return checkResults;
    }

    /**
     * Combines the original quality value with the range verdict through
     * AlgorithmUtils.chooseUpdatedQualityValue, then attaches the configured level. The
     * measurement type lookup only guards that one exists; its value is not used.
     */
    private Quality updateNumeric(final ObservationWithSource observationWithSource, final Numerical numeric) {
        final Optional<MeasurementType> optionalMeasurementType = observationWithSource.getSourceMeasurementType(numeric.getId());

        if (!optionalMeasurementType.isPresent()) {
            final String message = String.format("No datatype found for id %s", numeric.getId());
            throw new RuntimeException(message);
        }

        final int originalQualityValue = numeric.getQuality().getValue();
        // With a range of 0 to 40, a value of 42 gives -4500 and a value of 20 gives 8500.
        final int calculatedQualityValue = calculateUpdatedQualityValue(numeric.getValue());
        final int updatedQualityValue = AlgorithmUtils.chooseUpdatedQualityValue(originalQualityValue, calculatedQualityValue);

        return numeric
                .getQuality()
                .withUpdatedValueAndLevel(updatedQualityValue, configuration.getLevel());
    }

    /**
     * Whether the bounds themselves count as accepted is decided by DoubleRange.isValid.
     */
    private int calculateUpdatedQualityValue(final double value) {
        // quality value for accepted or rejected values
        return configuration.getRange().isValid(value) ? 8500 : -4500;
    }
}
