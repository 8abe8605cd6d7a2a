/*
 * Runs the standard range, step and persistence algorithms directly on hand-built observations of
 * one air temperature source and reads back the quality they assign. run checks only the first
 * observation while giving all of them as context under source id "s". quality asserts that the
 * textual measurement came through unchanged before returning the numerical quality value. The
 * step and persistence cases also show that a lone observation leaves the value at 0.
 */
package com.landetia.platform.quality.control.algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.landetia.platform.dto.ParameterType;
import com.landetia.platform.dto.ParameterTypes;
import com.landetia.platform.dto.StatisticType;
import com.landetia.platform.dto.StatisticTypes;
import com.landetia.platform.dto.UnitType;
import com.landetia.platform.dto.UnitTypes;
import com.landetia.platform.observation.service.api.Measurements;
import com.landetia.platform.observation.service.api.Numerical;
import com.landetia.platform.observation.service.api.Observation;
import com.landetia.platform.observation.service.api.Observations;
import com.landetia.platform.observation.service.api.Quality;
import com.landetia.platform.observation.service.api.Textual;
import com.landetia.platform.quality.control.algorithms.persistence.StandardPersistenceCheckConfigurationBuilder;
import com.landetia.platform.quality.control.algorithms.range.StandardRangeCheckConfigurationBuilder;
import com.landetia.platform.quality.control.algorithms.step.StandardStepCheckConfigurationBuilder;
import com.landetia.platform.qualitycontrol.service.api.AlgorithmConfiguration;
import com.landetia.platform.qualitycontrol.service.api.AlgorithmExecutionResult;
import com.landetia.platform.qualitycontrol.service.api.AlgorithmExecutionResultBuilder;
import com.landetia.platform.qualitycontrol.service.api.ContextObservationsImpl;
import com.landetia.platform.qualitycontrol.service.api.DoubleRange;
import com.landetia.platform.qualitycontrol.service.api.ObservationWithSource;
import com.landetia.platform.source.service.api.MeasurementType;
import com.landetia.platform.source.service.api.Source;
import com.landetia.platform.source.service.api.Sources;

import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The edges of the range, step and persistence checks: each gives 8500 on pass and -4500 on failure, with an event.
 */
class QualityChecksTest
{
    private static final Instant T = Instant.parse("2024-01-01T12:00:00Z");

    /**
     * One numerical measurement type, ta, air temperature in degrees Celsius over 10 minutes,
     * which every check targets through the SOURCE entry in run.
     */
    private static final Source SOURCE = Sources.sourceBuilder().type("station").name("qc-check")
            .measurementType().id("ta").contentType(MeasurementType.NUMERICAL_MEASUREMENT_CONTENT_TYPE)
            .parameter(ParameterType.of(ParameterTypes.AIR_TEMPERATURE)).statistic(StatisticType.of(StatisticTypes.VALUE))
            .unit(UnitType.of(UnitTypes.DEGREES_CELSIUS)).period(Duration.ofMinutes(10)).build().build();

    /**
     * The id comes from the epoch second, so observations at different times get distinct ids.
     * Each also carries a textual note that no check should touch.
     */
    private static Observation at(Instant observed, double value)
    {
        return Observations.observationBuilder().id("o" + observed.getEpochSecond()).sourceId("s").observed(observed)
                .measurements(Measurements.builder().addNumerical(Numerical.of("ta", value, Quality.notChecked()))
                        .addTextual(Textual.of("note", "kept", Quality.notChecked())).build())
                .build();
    }

    /** Runs the check on the first observation with all of them as its context; returns the first one's result. */
    private static AlgorithmExecutionResult run(AlgorithmConfiguration configuration, Observation... observations)
    {
        // The level comes from the configuration itself, so the result matches the algorithm's own
        // settings.
        AlgorithmExecutionResultBuilder builder = new AlgorithmExecutionResultBuilder().algorithmConfiguration(configuration)
                .level(configuration.getLevel()).metaConfigurationName("test");
        // Only observations[0] is checked, while the context set holds all of them, the checked
        // one included. The last map says which measurement ids of SOURCE to check.
        return configuration.getConfiguredAlgorithm().execute(builder,
                Set.of(ObservationWithSource.of(observations[0], SOURCE)),
                new ContextObservationsImpl(Map.of("s", new HashSet<>(Arrays.asList(observations)))),
                Map.of(SOURCE, Set.of("ta")));
    }

    private static int quality(AlgorithmExecutionResult result)
    {
        // run checks a single observation, so the first in the result is the only one.
        Observation checked = result.getObservationsWithSource().iterator().next().getObservation();
        assertEquals("kept", checked.getMeasurements().getTextual().iterator().next().getValue());
        return checked.getNumerical("ta").get().getQuality().getValue();
    }

    @Test
    void rangeCheckAcceptsBothBoundsAndRejectsBeyondThem()
    {
        // Both bounds are inclusive, as the assertions for -10 and 10 show.
        AlgorithmConfiguration range = new StandardRangeCheckConfigurationBuilder().isEnabled(true).range(DoubleRange.of(-10, 10)).build();
        assertEquals(8500, quality(run(range, at(T, -10))));
        assertEquals(8500, quality(run(range, at(T, 10))));
        AlgorithmExecutionResult failed = run(range, at(T, 10.5));
        assertEquals(-4500, quality(failed));
        // A failure sets the whole quality: first argument 2, value -4500, last argument 0.
        assertEquals(Quality.of((byte) 2, -4500, (byte) 0), failed.getObservationsWithSource().iterator().next()
                .getObservation().getNumerical("ta").get().getQuality());
        // The failed check result carries a system event with this code.
        assertEquals("VAI_VSP_QC_RANGE_CHECK_FAILED", failed.getCheckResults().iterator().next().getEvents().iterator().next().getCode());
    }

    @Test
    void stepCheckAcceptsTheMaximumRateOfChangeAndRejectsAFasterOne()
    {
        // At most 2 of change per hour, with three hours of context to look back at.
        AlgorithmConfiguration step = new StandardStepCheckConfigurationBuilder().isEnabled(true).maximumVariation(2)
                .variationPeriod(Duration.ofHours(1)).preTimeSeriesLength(Duration.ofHours(3)).build();
        Instant before = T.minus(Duration.ofMinutes(30));
        // A change of 1 in 30 minutes is a rate of 2 per hour, exactly the maximum, so it passes.
        // In the next case 1.1 gives 2.2 per hour and fails.
        assertEquals(8500, quality(run(step, at(T, 1), at(before, 0))));
        assertEquals(-4500, quality(run(step, at(T, 1.1), at(before, 0))));

        // With no earlier value there is nothing to compare: the value stays 0 and the result
        // reports too little data.
        AlgorithmExecutionResult alone = run(step, at(T, 1));
        assertEquals(0, quality(alone));
        assertFalse(alone.getCheckResults().iterator().next().hadEnoughData());
    }

    @Test
    void persistenceCheckNeedsMoreThanTheMinimumVariationFromItsContext()
    {
        // The values over the six hours before must vary by more than 0.5.
        AlgorithmConfiguration persistence = new StandardPersistenceCheckConfigurationBuilder().isEnabled(true)
                .minimumVariation(0.5).preTimeSeriesLength(Duration.ofHours(6)).build();
        Instant before = T.minus(Duration.ofHours(1));
        // 1 and 1.5 differ by exactly 0.5, not more, so the check fails.
        assertEquals(-4500, quality(run(persistence, at(T, 1), at(before, 1.5))));
        // The context spans 1 to 1.6, a variation of 0.6, so the check passes.
        assertEquals(8500, quality(run(persistence, at(T, 1), at(before, 1.6), at(T.minus(Duration.ofHours(2)), 1))));
        assertEquals(0, quality(run(persistence, at(T, 1))));
    }
}
