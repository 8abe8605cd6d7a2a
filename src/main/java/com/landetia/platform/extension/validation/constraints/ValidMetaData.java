package com.landetia.platform.extension.validation.constraints;

import com.landetia.platform.extension.validation.MetaDataValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Validation annotation to validate generic custom data in a resource object.
 * Used on a field of type Map&lt;String, Object&gt;.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE})
@Constraint(validatedBy = { MetaDataValidator.class })
@Documented
public @interface ValidMetaData {

    // Braces make the validation provider resolve this key from the message bundle instead of
    // using the text as is.
    String message() default "{com.landetia.platform.extension.validation.constraints.validmetadata}";

    // Required by Bean Validation for every constraint annotation, even when unused.
    Class<?>[] groups() default { };

    Class<? extends Payload>[] payload() default { };
}
