/*
 * Spring Condition behind ConditionalOnEnvironmentProperty: it reads the annotation's property
 * name and expected boolean, then parses the environment value and compares the two.
 */
package com.landetia.platform.auth.security;

import java.util.Map;

import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * Condition matching when a boolean environment property equals the expected result.
 */
public class OnEnvironmentPropertyCondition implements Condition {

    @Override
    public boolean matches(final ConditionContext context, final AnnotatedTypeMetadata metadata) {
        final Map<String, Object> attributes = metadata.getAnnotationAttributes(
                ConditionalOnEnvironmentProperty.class.getName());
        final boolean envPropertyResultCheck = (boolean) attributes.get("result");
        final String envProp = (String) attributes.get("value");
        // Boolean.parseBoolean gives false for a missing property and for anything but "true" in
        // any case, so "yes" or "1" counts as false; an absent property therefore matches when
        // result is false.
        final boolean property = Boolean.parseBoolean(context.getEnvironment().getProperty(envProp));
        return envPropertyResultCheck == property;
    }
}
