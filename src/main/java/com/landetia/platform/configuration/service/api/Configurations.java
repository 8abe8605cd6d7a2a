package com.landetia.platform.configuration.service.api;

import com.landetia.platform.VersionInfo;
import com.landetia.platform.configuration.Configuration;
import com.landetia.platform.configuration.ConfigurationVersion;

/**
 * Utility functions for Configurations.
 */
public final class Configurations
{
    public static ConfigurationFactory configurationFactory()
    {
        // Every call returns the same shared factory.
        return ConfigurationJsonFactory.getInstance();
    }

    /**
     * 
     * @param <T>
     * @param configuration
     * @return  The versioning information for the given configuration.
     * @throws IllegalArgumentException if the configuration does not specify 
     * its version information.
     */
    public static <T extends Configuration> VersionInfo getVersion(Class<T> configuration)
    {
        // ConfigurationVersion is not @Inherited, so a subclass of an annotated class still needs
        // its own annotation here.
        return getVersion(configuration.getAnnotation(ConfigurationVersion.class));
    }

    /**
     * 
     * @param <T>
     * @param configuration
     * @return  The versioning information for the given configuration.
     * @throws IllegalArgumentException if the configuration does not specify 
     * its version information.
     */
    public static <T extends Configuration>VersionInfo getVersion(T configuration)
    {
        // Uses the runtime class, so a subclass instance needs its own annotation even when its
        // declared type has one.
        Class<?> configurationClass = configuration.getClass();
        return getVersion(configurationClass.getAnnotation(ConfigurationVersion.class));
    }

    /**
     * 
     * @param <T>
     * @param configuration
     * @return  The name of the given Configuration as a String.
     */
    public static <T extends Configuration> String getName(T configuration)
    {
        // getCanonicalName returns null for anonymous and local classes.
        return configuration.getClass().getCanonicalName();
    }

    /**
     * 
     * @param <T>
     * @param configurationType
     * @return  The name of the given Configuration as a String.
     */
    public static <T extends Configuration> String getName(Class<T> configurationType)
    {
        return configurationType.getCanonicalName();
    }
    
    ///////////////////PRIVATE APIS///////////////////////    
    private static VersionInfo getVersion(ConfigurationVersion annotation)
    {
        // Null means the annotation is absent; both public getVersion overloads rely on this check
        // to throw.
        if(annotation == null)
        {
            throw new IllegalArgumentException("The configuration is not annotated with "
                                               + "@ConfigurationVersion and therefore does not "
                                               + "specify its version");
        }
        
        // For example, @ConfigurationVersion(major = 1, minor = 2, build = 0) gives VersionInfo(1,
        // 2, 0).
        return new VersionInfo(annotation.major(), annotation.minor(), annotation.build());
    }    

    /**
     * Only static helpers, so no instances.
     */
    private Configurations()
    {
    }    
}
