package com.landetia.platform.validation;

/**
 * Validates objects of one type.
 *
 * @param <T> the type of the validated objects.
 */
public interface ObjectValidator<T> {

    /**
     * @param object the object to validate.
     * @return the validation result; never null.
     */
    ValidationResponse validate(T object);
}
