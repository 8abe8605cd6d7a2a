/*
 * Holds stateless helpers for quality-check algorithms. They find an earlier observation in a
 * sorted set, copy a numerical with a new quality, combine an existing quality value with a check
 * result, look up a source's measurement type and fill event message templates. Every method is
 * static, and no state is shared between calls.
 */
package com.landetia.platform.quality.control.algorithms.util;

import com.landetia.platform.observation.service.api.Numerical;
import com.landetia.platform.observation.service.api.Observation;
import com.landetia.platform.observation.service.api.Quality;
import com.landetia.platform.source.service.api.MeasurementType;
import com.landetia.platform.source.service.api.Source;

import java.util.Comparator;
import java.util.Map;
import java.util.Optional;
import java.util.SortedSet;

public final class AlgorithmUtils {
    private AlgorithmUtils() {
    }

    /**
     * headSet returns only the elements strictly before observation in the set's own ordering, so
     * last() is its immediate predecessor. The observation does not need to be in the set, and
     * nothing before it gives an empty Optional.
     */
    public static Optional<Observation> getPrecedingObservation(final SortedSet<Observation> sortedObservations,
        final Observation observation) {
        final SortedSet<Observation> precedingObservations = sortedObservations.headSet(observation);
        if (precedingObservations.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(precedingObservations.last());
    }

    // Latest preceding observation whose numeric of the given type meets the minimum quality
    public static Optional<Observation> getPrecedingObservation(final SortedSet<Observation> sortedObservations,
    final String numericTypeId, final int minimumQualityValue, final Observation currentObservation) {
        // Observations that lack the numeric, or whose quality is below the threshold, are
        // skipped. For example, with a minimum of 2, a neighbour at quality 1 is passed over.
        // Among those left, the latest observed time wins, not the set order.
        return sortedObservations.headSet(currentObservation).stream()
            .filter(observation -> observation.getNumerical(numericTypeId).isPresent())
            .filter(observation -> observation.getNumerical(numericTypeId).get().getQuality().getValue() >= minimumQualityValue)
            .max(Comparator.comparing(Observation::getObserved));
    }

    public static Numerical numericalWithUpdatedQuality(final Numerical originalNumeric, final Quality quality) {
        // The builder first copies every field of the original and then overrides only the
        // quality.
        return Numerical.builder().from(originalNumeric).quality(quality).build();
    }

    // An original value of 0 is replaced by the check result; otherwise the lower value wins
    public static int chooseUpdatedQualityValue(final int originalQualityValue, final int checkResultQualityValue) {
        // For example, original 0 with check 3 gives 3, original 5 with check 3 gives 3, and
        // original 2 with check 4 gives 2.
        if (originalQualityValue == 0) {
            return checkResultQualityValue;
        }
        return Math.min(checkResultQualityValue, originalQualityValue);
    }

    public static MeasurementType findMeasurementType(final Source source, final String measurementId) {
        final Optional<MeasurementType> measurementType = source.findMeasurementType(measurementId);
        if (measurementType.isPresent()) {
            return measurementType.get();
        }
        // An absent type is treated as fatal, and the message names both the measurement id and
        // the source id.
        throw new RuntimeException(String.format("Could not find a measurement type for id %s for source %s.", measurementId, source.getId()));
    }

    public static String replaceTokens(final String template, final Map<String, String> tokenMap) {
        String message = template;
        // Tokens are replaced one map entry at a time. Placeholders with no map entry remain as
        // ${KEY}, and entries whose token does not appear change nothing.
        for (final Map.Entry<String, String> entry : tokenMap.entrySet()) {
            message = replaceToken(message, entry.getKey(), entry.getValue());
        }
        return message;
    }

    private static String replaceToken(final String template, final String token, final String replacement) {
        // String.replace substitutes every occurrence literally, so neither the token nor the
        // replacement is read as a regex.
        return template.replace("${" + token + "}", replacement);
    }
}
