package com.landetia.platform.dto.validation;

import com.landetia.platform.extension.validation.constraints.ValidCustomData;
import com.landetia.platform.extension.validation.constraints.ValidMetaData;
import com.landetia.platform.location.validation.constraints.ValidCoordinates;
import com.landetia.platform.validation.AbstractDefaultValidator;
import com.landetia.platform.validation.ValidationResponse;

import java.lang.annotation.Annotation;

/**
 *
 * Abstract validation implementation that will not handle custom validation annotations
 * and other Platform implemented annotations.
 *
 * @param <T> Object type validator will return the validation messages for
 */
public abstract class AbstractDefaultDtoValidator<T> extends AbstractDefaultValidator<T> {

    /**
     * Protected constructor.
     */
    protected AbstractDefaultDtoValidator() {
        // Subclasses supply the type-specific validation; this class only maps the platform
        // annotations to error codes.
        super();
    }

    @Override
    protected ValidationResponse.ValidationErrorCode toErrorCode(Annotation annotation) {
        ValidationResponse.ValidationErrorCode ret = null;
        // All three platform constraints report the same generic content error instead of a
        // per-annotation code.
        if (annotation instanceof ValidCustomData || annotation instanceof ValidCoordinates || annotation instanceof ValidMetaData) {
            ret = ValidationResponse.ValidationErrorCode.INVALID_CONTENT;
        } else {
            // Standard constraint annotations keep the mapping defined by the base validator.
            ret = super.toErrorCode(annotation);
        }
        return ret;
    }
}
