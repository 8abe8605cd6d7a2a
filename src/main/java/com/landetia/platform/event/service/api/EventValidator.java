package com.landetia.platform.event.service.api;

import com.landetia.platform.validation.ObjectValidator;

/**
 * Interface for validating instances of {@link DtoEvent}.
 *
 */
public interface EventValidator extends ObjectValidator<DtoEvent> {
}
