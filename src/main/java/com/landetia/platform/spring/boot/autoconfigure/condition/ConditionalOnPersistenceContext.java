package com.landetia.platform.spring.boot.autoconfigure.condition;

import java.lang.annotation.Annotation;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Conditional;

/**
 * {@link Conditional Conditional} annotation activating conditional configuration when
 * a factory method returning {@link javax.persistence.EntityManager} is annotated with
 * the specified qualifier.
 *
 */
@Target({ ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
@Conditional(OnPersistenceContextCondition.class)
public @interface ConditionalOnPersistenceContext {

    /**
     * The qualifier to check for.
     *
     * @return the qualifier
     */
    Class<? extends Annotation> value();
}
