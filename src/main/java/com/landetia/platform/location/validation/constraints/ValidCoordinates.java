/*
 * A Bean Validation constraint whose check runs in CoordinatesValidator. Its message, groups and
 * payload are the three members the Bean Validation specification requires of every constraint
 * annotation.
 */
package com.landetia.platform.location.validation.constraints;

import static java.lang.annotation.ElementType.ANNOTATION_TYPE;
import static java.lang.annotation.ElementType.FIELD;
import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.ElementType.PARAMETER;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

import com.landetia.platform.location.validation.CoordinatesValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * The annotated coordinates must have a longitude in [-180, 180) and a latitude in [-90, 90]; null passes.
 */
@Documented
@Constraint(validatedBy = CoordinatesValidator.class)
@Target({METHOD, FIELD, ANNOTATION_TYPE, PARAMETER})
@Retention(RUNTIME)
public @interface ValidCoordinates {

    // Reported when the check fails, unless the use site gives its own message.
    String message() default "Coordinates are out of range";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};
}
