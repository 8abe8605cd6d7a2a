package com.landetia.platform.observation.service.api;

import com.landetia.platform.validation.ObjectValidator;

/**
 * Validator for {@link Observation} objects.
 */
public interface ObservationValidator extends ObjectValidator<Observation> {

}
