/*
 * Merges a QC'd observation onto its persisted version and returns a copy of the persisted one
 * with rebuilt measurements. merge sends the QC numerical measurements, then the textual ones,
 * through mergeQuality. That method finds the measurement with the same id on the persisted side
 * and combines the two qualities. Values come from the QC side, and the other fields come from the
 * persisted observation via from. A QC measurement with no persisted match stops the merge with an
 * IllegalArgumentException.
 */
package com.landetia.platform.observation.service;

import com.landetia.platform.observation.service.api.IdAndQuality;
import com.landetia.platform.observation.service.api.MeasurementsBuilder;
import com.landetia.platform.observation.service.api.Numerical;
import com.landetia.platform.observation.service.api.Observation;
import com.landetia.platform.observation.service.api.Observations;
import com.landetia.platform.observation.service.api.Quality;
import com.landetia.platform.observation.service.api.Textual;

import java.util.function.Supplier;

/**
 * Standard strategy to merge QC data onto persisted data. In particular, for
 * each measurement on the observation, the quality on the persisted version
 * must be combined with the one found on the QC data.
 */
public class StandardObservationMergeStrategy implements ObservationMergeStrategy {

    @Override
    public Observation merge(final Observation existing, final Observation fromQc) {
        final MeasurementsBuilder measurementsBuilder = new MeasurementsBuilder();
        addNumerics(measurementsBuilder, existing, fromQc);
        addTexts(measurementsBuilder, existing, fromQc);

        // Only measurements present on the QC observation reach the builder, so a measurement that
        // exists only on the persisted side is not in the result.
        return Observations.observationBuilder().from(existing)
                .measurements(measurementsBuilder.build())
                .build();
    }

    private static Quality mergeQuality(final Observation existing, final IdAndQuality fromQcMeasurement) {
        final Quality fromQcQuality = fromQcMeasurement.getQuality();
        // The lookup is by id only; a failure here throws before anything is built, so no partly
        // merged observation is returned.
        final IdAndQuality existingMeasurement = existing.getMeasurements().getMeasurement(fromQcMeasurement.getId()).orElseThrow(missingMeasurement(existing, fromQcMeasurement.getId()));
        final Quality existingQuality = existingMeasurement.getQuality();

        // Keep the lower non-zero existing value, otherwise take the QC value
        final int existingQualityValue = existingQuality.getValue();
        final int fromQcQualityValue = fromQcQuality.getValue();
        final int updatedQualityValue;
        // Existing 3 with QC 5 keeps 3; existing 7 with QC 5 takes 5; existing 0 with QC 5 takes
        // 5, because zero never wins.
        if (existingQualityValue <= fromQcQualityValue && existingQualityValue != 0) {
            updatedQualityValue = existingQualityValue;
        } else {
            updatedQualityValue = fromQcQualityValue;
        }

        // Levels passed by either side are combined; remaining levels must be left by both
        byte updatedQualityLevel = (byte) (existingQuality.getLevel() | fromQcQuality.getLevel());
        // The bitwise operators yield int, hence the byte casts; e.g. levels 0b0011 | 0b0101 give
        // 0b0111, remaining 0b1100 & 0b0110 give 0b0100.
        byte updatedRemainingQualityLevels = (byte) (existingQuality.getRemainingLevels() & fromQcQuality.getRemainingLevels());

        return Quality.of(updatedQualityLevel, updatedQualityValue, updatedRemainingQualityLevels);
    }

    private static void addNumerics(final MeasurementsBuilder measurementsBuilder
            , final Observation existing
            , final Observation fromQc) {
        // The result's measurements follow the QC observation's order and content.
        fromQc.getMeasurements().getNumerical()
                .stream()
                .forEach(numericWithQc -> {
                    final Quality updatedQuality = mergeQuality(existing, numericWithQc);
                    // Only the quality is merged; the QC value replaces the persisted value.
                    measurementsBuilder.addNumerical(Numerical.of(numericWithQc.getId()
                            , numericWithQc.getValue()
                            , updatedQuality
                    ));
                });
    }

    private static void addTexts(final MeasurementsBuilder measurementsBuilder
            , final Observation existing
            , final Observation fromQc) {
        fromQc.getMeasurements().getTextual()
                .stream()
                .forEach(textWithQc -> {
                    final Quality updatedQuality = mergeQuality(existing, textWithQc);
                    measurementsBuilder.addTextual(Textual.of(textWithQc.getId()
                            , textWithQc.getValue()
                            , updatedQuality
                    ));
                });
    }

    private static Supplier<IllegalArgumentException> missingMeasurement(final Observation existingObservation, final String id) {
        // The supplier builds the message only when the lookup fails, naming both the measurement
        // id and the observation id.
        return () -> new IllegalArgumentException(String.format("Extra measurement %s on QC'd version of Observation %s", id, existingObservation.getId()));
    }
}
