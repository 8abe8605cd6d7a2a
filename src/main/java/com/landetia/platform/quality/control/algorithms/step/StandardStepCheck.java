/*
 * Flags numerical measurements whose value changed faster than a configured rate since the
 * preceding observation of the same measurement from the same source. execute walks each incoming
 * observation and rebuilds its measurements through applyStepCheck, which compares each numerical
 * against the context observations and may replace its quality. It collects one check result per
 * applicable numerical. The quality comes from calculateUpdatedQualityValue, using the absolute
 * rate of change, and is then merged with the existing quality and stamped with the configured
 * level. When the quality value drops, a system event is attached whose message and custom data
 * come from the same token map.
 */
package com.landetia.platform.quality.control.algorithms.step;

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
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class StandardStepCheck implements Algorithm {

    /**
     * Supplies the level, the maximum variation and period shown in event tokens, and the derived
     * maximum rate of change used for the actual comparison.
     */
    private final StandardStepCheckConfiguration configuration;

    private static final Logger logger = LoggerFactory.getLogger(StandardStepCheck.class);

    /**
     * Package-private; instances come from StandardStepCheckConfiguration.getConfiguredAlgorithm.
     */
    StandardStepCheck(final StandardStepCheckConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public AlgorithmExecutionResult execute(
            AlgorithmExecutionResultBuilder algorithmExecutionResultBuilder,
            Set<ObservationWithSource> observationsWithSource,
            ContextObservations contextObservations, Map<Source, Set<String>> sourceMeasurementTypeMap) {
        
        List<CheckResult> checkResults = new ArrayList<>();
        // LinkedHashSet keeps the output observations in the iteration order of the input set.
        Set<ObservationWithSource> observationsWithSourceAfterQc = new LinkedHashSet<>();
        
        observationsWithSource.forEach(observationWithSource -> {
            Observation observation = observationWithSource.getObservation();
            // A fresh builder per observation, seeded with the textual measurements unchanged;
            // applyStepCheck adds every numerical back exactly once, either as is or with new
            // quality, so none is dropped.
            MeasurementsBuilder measurementsBuilder = new MeasurementsBuilder()
                    .addAllTextual(observationWithSource.getObservation().getMeasurements().getTextual());
            
            // Each numerical yields zero or one check result; numericals not applicable to the
            // source contribute none.
            checkResults.addAll(
                observation.getMeasurements().getNumerical().stream()
                .flatMap(
                    numerical -> applyStepCheck(numerical, observationWithSource, contextObservations, 
                            sourceMeasurementTypeMap, measurementsBuilder).stream())
                .collect(Collectors.toList()));
            
            // Copies every other field of the observation and swaps in the rebuilt measurements.
            ObservationBuilder observationBuilder = Observations.observationBuilder().from(observation);
            Observation observationAfterQc = 
                    observationBuilder
                    .measurements(measurementsBuilder.build())
                    .build();
            
            observationsWithSourceAfterQc.add(ObservationWithSource.of(observationAfterQc, 
                    observationWithSource.getSource()));
        });
        
        return algorithmExecutionResultBuilder
                .observationsWithSource(observationsWithSourceAfterQc)
                .checkResults(checkResults)
                .build();
    }
    
    private List<CheckResult> applyStepCheck(
            Numerical numerical, 
            ObservationWithSource observationWithSource,
            ContextObservations contextObservations,
            Map<Source, Set<String>> sourceMeasurementsMap,
            MeasurementsBuilder measurementsBuilder) {
        List<CheckResult> checkResults = new ArrayList<>();
        Source source = observationWithSource.getSource();
        Observation observation = observationWithSource.getObservation();

        // Searched in the context observations of the same source for the same measurement id; the
        // result also feeds the PREVIOUS_ tokens of the event.
        Optional<Observation> optionalPrecedingObservation = AlgorithmUtils.getPrecedingObservation(
                    contextObservations.contextForSource(observation.getSourceId()), 
                    numerical.getId(), 
                    -10, observation);
        
        // When not applicable, the numerical passes through unchanged and no check result is
        // produced.
        if (AlgorithmTools.isApplicableToSourceMeasurementTypeId(source, numerical.getId(), sourceMeasurementsMap)) {

            Optional<Numerical> optionalPrecedingNumerical = 
                    optionalPrecedingObservation
                        .flatMap(preceding -> preceding.getNumerical(numerical.getId()));
            
            Quality originalQuality = numerical.getQuality();
            boolean hadEnoughData;
            Quality updatedQuality;
            // A reference needs a preceding observation holding this measurement with quality
            // value of at least -10; otherwise quality is kept and hadEnoughData is false.
            if (optionalPrecedingObservation.isPresent()
                    && optionalPrecedingNumerical.isPresent() 
                    && optionalPrecedingNumerical.get().getQuality().getValue() >= -10) {
            
                hadEnoughData = true;

                updatedQuality = updateNumerical(source, observation, numerical,
                        optionalPrecedingObservation.get(), optionalPrecedingNumerical.get());
                
                measurementsBuilder.addNumerical(
                        AlgorithmUtils.numericalWithUpdatedQuality(numerical, updatedQuality));
                
            } else {
                hadEnoughData = false;
                updatedQuality = originalQuality;
                
                measurementsBuilder.addNumerical(numerical);
            }

            double originalValue = numerical.getValue();
            MeasurementType measurementType = AlgorithmUtils.findMeasurementType(source, numerical.getId());
            // Can only be true on the enough-data branch, since the other branch keeps the
            // original quality; only the numeric quality values are compared.
            boolean wasQualityDecreased = (updatedQuality.getValue() < originalQuality.getValue());

            CheckResultBuilder checkResultBuilder = new CheckResultBuilder();
            if (wasQualityDecreased) {
                // The same tokens fill the message template and are copied into the event's custom
                // data; HashMap gives no fixed order for that copy.
                Map<String, String> tokenMap = new HashMap<>();
                tokenMap.put("MEASUREMENT", measurementType.toString());
                tokenMap.put("VALUE", String.valueOf(originalValue));
                tokenMap.put("OBSERVED", observation.getObserved().toString());
                tokenMap.put("MAX_VARIATION", String.valueOf(configuration.getMaximumVariation())); 
                // Duration renders through toString in ISO-8601 form, for example PT10S.
                tokenMap.put("DURATION", String.valueOf(configuration.getVariationPeriod()));

                // Added only when present; on this branch a quality drop implies both preceding
                // values exist.
                optionalPrecedingObservation.ifPresent(precedingObservation -> {
                    tokenMap.put("PREVIOUS_OBSERVED", precedingObservation.getObserved().toString());                
                });
                optionalPrecedingNumerical.ifPresent(precedingNumerical -> {
                    tokenMap.put("PREVIOUS_VALUE", String.valueOf(precedingNumerical.getValue()));
                });
                
                DtoEvent.DtoEventBuilderImpl<SystemEvent> builder = Events.systemEventBuilder()
                        .source(source.getId())
                        .occurred(Instant.now())
                        .code("VAI_VSP_QC_STEP_CHECK_FAILED")
                        .severity(AlgorithmEvents.CHECK_FAILED_SEVERITY)
                        .message(AlgorithmUtils.replaceTokens(AlgorithmEvents.MESSAGE_TEMPLATE_STEP_CHECK_FAILED, tokenMap));
                
                for (Map.Entry<String, String> entry : tokenMap.entrySet()) {
                    builder = builder.customData(entry.getKey(), entry.getValue());
                }
                
                checkResultBuilder.addEvent(builder.build());
            }
            
            // A result is recorded for every applicable numerical, including those skipped for
            // lack of data; updatedValue equals originalValue because the check changes only
            // quality.
            checkResults.add(
                checkResultBuilder
                .source(source)
                .observation(observation)
                .measurementType(measurementType)
                .originalQuality(originalQuality)
                .originalValue(String.valueOf(originalValue))
                .updatedQuality(updatedQuality)
                .updatedValue(String.valueOf(originalValue))
                .hadEnoughData(hadEnoughData)
                .wasQualityDecreased(wasQualityDecreased)
                .build());
            
        } else {
            measurementsBuilder.addNumerical(numerical);
        } 
        
        return checkResults;
    }

    private Quality updateNumerical(Source source, Observation observation, Numerical numerical,
            Observation referenceObservation, Numerical referenceNumerical) {
        MeasurementType measurementType = AlgorithmUtils.findMeasurementType(source, numerical.getId());

        logger.debug("Step check: comparing measurement {} value {} at {} to value {} at {}",
                measurementType,
                numerical.getValue(), observation.getObserved(),
                referenceNumerical.getValue(), referenceObservation.getObserved()
                );
        
        // Kept so the calculated value can be merged with the existing quality below.
        int originalQualityValue = numerical.getQuality().getValue();
        
        int calculatedQualityValue = calculateUpdatedQualityValue(numerical.getValue(),
                observation.getObserved(), 
                referenceNumerical.getValue(),
                referenceObservation.getObserved(), 
                configuration.getMaximumRateOfChange());
        
        // The calculated value, -4500 or 8500, is combined with the original by AlgorithmUtils,
        // and the result is stamped with the configured level, which defaults to 2.
        int updatedQualityValue = AlgorithmUtils.chooseUpdatedQualityValue(originalQualityValue, calculatedQualityValue);
        return numerical.getQuality().withUpdatedValueAndLevel(updatedQualityValue, configuration.getLevel());
    }

    /**
     * @return -4500 if the rate of change is greater than the acceptable rate, 8500 otherwise
     */
    static int calculateUpdatedQualityValue(double value, Instant observed, double previousValue, Instant previousObserved,
            double maximumVariationRate) {
        
        // Negative when previousObserved is later than observed; the abs below makes the direction
        // irrelevant.
        Duration timeDelta = Duration.between(previousObserved, observed);
        // Adds the nanosecond part so sub-second gaps count: a 1.5 s gap becomes 1 + 500000000 /
        // 1e9 = 1.5.
        double timeDeltaSeconds = timeDelta.getSeconds() + timeDelta.getNano() / (1000.0 * 1000.0 * 1000.0);
        
        // Example: 12.0 now and 10.0 four seconds earlier give a rate of 0.5; with maximum
        // variation 3.0 over PT10S the limit is 0.3, so -4500 is returned. With equal timestamps
        // the divisor is zero: a changed value gives Infinity and fails, an unchanged one gives
        // NaN, which never compares greater, so 8500.
        double rateOfChange = Math.abs((value - previousValue) / timeDeltaSeconds);
        logger.debug("Comparing rate of change {} with acceptable rate {}", rateOfChange, maximumVariationRate);

        // Strictly greater, so a rate exactly equal to the limit passes.
        if (rateOfChange > maximumVariationRate) {
            return -4500;
        }
        else {
            return 8500;
        }
    }

}
