package com.landetia.platform.configuration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Use to mark a given Configuration as having a certain
 * version. This allows deciding which methods of the Configuration can
 * be used safely to access its properties and when Configurations can be
 * combined in a service.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ConfigurationVersion
{
    // Runtime retention lets Configurations.getVersion read these values by reflection; without
    // the annotation it throws IllegalArgumentException.
    int major();
    int minor();
    int build();
}
