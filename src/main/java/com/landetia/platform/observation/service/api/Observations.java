package com.landetia.platform.observation.service.api;

import com.landetia.platform.validation.ValidationFailedException;
import com.landetia.platform.validation.ValidationResponse;

/**
 * Static utility methods for the observation service API.
 */
public final class Observations {

    private Observations() {
    }

    public static ObservationBuilder observationBuilder() {
        return new ObservationBuilder();
    }

    public static ObservationValidator observationValidator() {
        return DefaultObservationValidator.getInstance();
    }

    /**
     * @return the factory used to store observations
     */
    public static ObservationFactory observationSerializationFactory() {
        // Always the shared JSON singleton, so every caller writes and reads the same format.
        return ObservationJsonFactory.getInstance();
    }

    /**
     * Validates the observation.
     *
     * @param observation the observation to validate
     * @param validator the validator to use
     * @throws ValidationFailedException with the validation response when the observation is not valid
     */
    public static void validate(final Observation observation, final ObservationValidator validator) {
        // The whole response travels in the exception, so callers see every detail the validator
        // reported.
        final ValidationResponse response = validator.validate(observation);
        if (!response.isValid()) {
            throw new ValidationFailedException(response);
        }
    }

    /**
     * Copy of the measurements with the remaining levels of every quality set to the given bits.
     *
     * @param measurements the measurements to copy
     * @param remainingLevels the remaining levels, one bit per level
     * @return the copied measurements
     */
    public static Measurements withRemainingLevels(final Measurements measurements, final byte remainingLevels) {
        // Rebuilds each measurement so only remainingLevels changes. Id, value, level and quality
        // value carry over, and list order is kept. The bits replace the old ones rather than
        // adding to them: old 0b0011 with 0b0100 gives 0b0100. Empty measurements give empty
        // measurements.
        final MeasurementsBuilder builder = Measurements.builder();
        measurements.getNumerical().forEach(numerical -> builder.addNumerical(Numerical.builder().from(numerical)
                .quality(Quality.qualityBuilder().from(numerical.getQuality()).remainingLevels(remainingLevels).build())
                .build()));
        measurements.getTextual().forEach(textual -> builder.addTextual(Textual.builder().from(textual)
                .quality(Quality.qualityBuilder().from(textual.getQuality()).remainingLevels(remainingLevels).build())
                .build()));
        return builder.build();
    }

}
