/*
 * A singleton observation validator whose checks all come from AbstractDefaultDtoValidator.
 */
package com.landetia.platform.observation.service.api;

import com.landetia.platform.dto.validation.AbstractDefaultDtoValidator;

/**
 * Validates observations by their bean validation constraints.
 */
class DefaultObservationValidator extends AbstractDefaultDtoValidator<Observation> implements ObservationValidator {

    /**
     * Holder for the singleton instance.
     */
    private static class Holder {

        /**
         * The JVM loads Holder on the first getInstance call, so the instance is created lazily
         * and once, guarded by class initialization.
         */
        private static final ObservationValidator INSTANCE = new DefaultObservationValidator();

    }

    public static ObservationValidator getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Private, so getInstance is the only way to obtain a validator.
     */
    private DefaultObservationValidator() {
        super();
    }

}
