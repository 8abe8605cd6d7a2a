package com.landetia.platform.configuration;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Use to mark the version of a Configuration against which a given
 * method has been introduced to it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface SinceConfigurationVersion
{
    // Runtime retention keeps these values readable by reflection on the annotated method.
    int major();
    int minor();
    int build();    
}
