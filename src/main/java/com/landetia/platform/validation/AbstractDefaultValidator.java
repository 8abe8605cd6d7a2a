/*
 * Runs the default Bean Validation validator over an object and turns each constraint violation
 * into a field error of a ValidationResponse. The field is the violation's property path, the
 * message is the violation's message, and the error code is chosen from the type of the violated
 * annotation. Subclasses fix the validated type and may override that mapping.
 */
package com.landetia.platform.validation;

import java.lang.annotation.Annotation;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.constraints.DecimalMax;
import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

/**
 * Validator that checks the Bean Validation constraints of an object and reports each violation as a field error.
 *
 * @param <T> the type of the validated objects.
 */
public abstract class AbstractDefaultValidator<T> implements ObjectValidator<T> {

    /**
     * Built once from the default factory and shared by every instance and subclass.
     */
    private static final Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

    protected AbstractDefaultValidator() {
    }

    @Override
    public ValidationResponse validate(final T object) {
        if (object == null) {
            throw new IllegalArgumentException("The object to validate must not be null");
        }
        // The response starts valid and loses that only when an error is added, so an object
        // without violations gives a valid, empty response. Errors are keyed by field, so a second
        // violation on the same path replaces the first one's code and message.
        final ValidationResponse response = new ValidationResponse(true);
        for (final ConstraintViolation<T> violation : VALIDATOR.validate(object)) {
            response.addError(violation.getPropertyPath().toString(),
                toErrorCode(violation.getConstraintDescriptor().getAnnotation()),
                violation.getMessage());
        }
        return response;
    }

    /**
     * @param annotation the constraint annotation that was violated.
     * @return the error code reported for it.
     */
    protected ValidationResponse.ValidationErrorCode toErrorCode(final Annotation annotation) {
        // Example: a violated @Size on a name field gives OUT_OF_RANGE, while this platform's
        // NotEmpty, matching none of the listed types, falls through to INVALID_CONTENT.
        if (annotation instanceof NotNull) {
            return ValidationResponse.ValidationErrorCode.MISSING_FIELD;
        } else if (annotation instanceof Size || annotation instanceof Min || annotation instanceof Max
            || annotation instanceof DecimalMin || annotation instanceof DecimalMax) {
            return ValidationResponse.ValidationErrorCode.OUT_OF_RANGE;
        } else if (annotation instanceof Pattern) {
            return ValidationResponse.ValidationErrorCode.PATTERN_MISMATCH;
        }
        return ValidationResponse.ValidationErrorCode.INVALID_CONTENT;
    }
}
