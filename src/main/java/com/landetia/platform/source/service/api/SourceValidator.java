package com.landetia.platform.source.service.api;

import com.landetia.platform.validation.ObjectValidator;

/**
 * Validator for {@link Source} objects.
 * 
 */
public interface SourceValidator
      extends ObjectValidator<Source> {

}
