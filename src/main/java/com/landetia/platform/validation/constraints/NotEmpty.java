/*
 * Bean Validation constraint checked by its nested validator. Text must have at least one
 * character, and collections and maps need at least one entry. Null passes only when allowNull is
 * set, and values of any other type always pass, so the constraint limits only those three kinds.
 */
package com.landetia.platform.validation.constraints;

import static java.lang.annotation.ElementType.ANNOTATION_TYPE;
import static java.lang.annotation.ElementType.FIELD;
import static java.lang.annotation.ElementType.METHOD;
import static java.lang.annotation.ElementType.PARAMETER;
import static java.lang.annotation.ElementType.TYPE_USE;
import static java.lang.annotation.RetentionPolicy.RUNTIME;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;
import java.util.Collection;
import java.util.Map;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;

/**
 * The annotated text, collection or map must not be empty. Null is rejected unless {@link #allowNull()} is set.
 */
@Documented
@Constraint(validatedBy = NotEmpty.NotEmptyValidator.class)
@Target({METHOD, FIELD, ANNOTATION_TYPE, PARAMETER, TYPE_USE})
@Retention(RUNTIME)
public @interface NotEmpty {

    String message() default "must not be empty";

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    /**
     * @return whether null is accepted.
     */
    boolean allowNull() default false;

    /**
     * Checks {@link NotEmpty}.
     */
    class NotEmptyValidator implements ConstraintValidator<NotEmpty, Object> {

        /**
         * Copied from the annotation in initialize, which the provider calls before isValid.
         */
        private boolean allowNull;

        @Override
        public void initialize(final NotEmpty annotation) {
            allowNull = annotation.allowNull();
        }

        @Override
        public boolean isValid(final Object value, final ConstraintValidatorContext context) {
            if (value == null) {
                // With the default allowNull of false, a null value is a violation, so this
                // constraint also does the work of a null check.
                return allowNull;
            } else if (value instanceof CharSequence) {
                // Only the length is tested, so a string of spaces, with length above zero,
                // passes.
                return ((CharSequence) value).length() > 0;
            } else if (value instanceof Collection) {
                return !((Collection<?>) value).isEmpty();
            } else if (value instanceof Map) {
                return !((Map<?, ?>) value).isEmpty();
            }
            // Arrays and every other type are not inspected and count as valid.
            return true;
        }
    }
}
