package com.landetia.platform.alert.service.api;

import com.landetia.platform.validation.ObjectValidator;

/**
 * Interface to validate Alert instance.
 */
public interface AlertValidator extends ObjectValidator<Alert> {
}
