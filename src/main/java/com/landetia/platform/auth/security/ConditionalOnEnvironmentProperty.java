package com.landetia.platform.auth.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Conditional;

/**
 * Enabling the definition of the condition via annotation
 *
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Conditional(OnEnvironmentPropertyCondition.class)
public @interface ConditionalOnEnvironmentProperty {

    /**
     * Specify the name of the property to check. The property name is specified in it's flat
     * normalized form e.g. <code>my-config.my-property-name</code>
     *
     * @return the name of the property
     */
    String value();

    /**
     * The value that the property should equal in order to match. By default this is
     * <code>true</code>.
     *
     * @return the expect value
     */
    boolean result() default true;
}
