package com.landetia.platform.util;

import com.landetia.platform.VersionInfo;
import com.landetia.platform.annotation.Version;

/**
 * Static utilities for getting version information of a class.
 */
public final class VersionUtils
{
    /**
     * Reads version information from the @Version annotation of the class
     * and returns it as a VersionInfo object.
     * 
     * @param clazz Class with version annotations
     * @return Extracted version information object.
     * 
     * @throws IllegalArgumentException if given clazz is not annotated with
     *             @Version annotation at all
     */
    public static VersionInfo getVersionInfo(Class<?> clazz)
    {
        // getAnnotation also finds @Version inherited from a superclass only if the annotation
        // type is declared @Inherited; otherwise only the class's own annotation counts.
        final Version version = clazz.getAnnotation(Version.class);

        if (version == null)
        {
            throw new IllegalArgumentException(
                "The given class " + clazz + " is not annotated with @Version");
        }
        else
        {
            // Whatever VersionInfo.valueOf does with a malformed value string propagates to the
            // caller unchanged.
            return VersionInfo.valueOf(version.value());
        }
    }
    
    /**
     * Used only as a static helper.
     */
    private VersionUtils()
    {
    }
}
