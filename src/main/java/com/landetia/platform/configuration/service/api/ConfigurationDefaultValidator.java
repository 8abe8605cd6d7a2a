/*
 * Validates configurations through one shared instance, rejecting any whose concrete class lacks
 * @ConfigurationVersion before running the inherited default validation.
 */
package com.landetia.platform.configuration.service.api;

import com.landetia.platform.configuration.Configuration;
import com.landetia.platform.configuration.ConfigurationVersion;
import com.landetia.platform.validation.AbstractDefaultValidator;
import com.landetia.platform.validation.ValidationResponse;

public final class ConfigurationDefaultValidator
        extends AbstractDefaultValidator<Configuration>
{
    /**
     * The instance is created on the first call to getInstance, and class initialization
     * guarantees it is built once even under concurrent calls.
     */
    private static class Holder
    {
        private static final ConfigurationDefaultValidator INSTANCE =
                new ConfigurationDefaultValidator();
    }

    /**
     *
     * @return The only instance of this class.
     */
    public static ConfigurationDefaultValidator getInstance()
    {
        return Holder.INSTANCE;
    }

    /**
     * @{inheritDoc }
     *
     * @throws IllegalArgumentException If the configuration does not specify a
     * configuration version.
     */
    @Override
    public ValidationResponse validate(Configuration entity)
    {
        if (entity == null)
        {
            throw new IllegalArgumentException("The given entity must not be null.");
        }

        // ConfigurationVersion is not @Inherited, so only the runtime class counts; a subclass of
        // an annotated class fails unless it has its own annotation.
        if (!entity.getClass().isAnnotationPresent(ConfigurationVersion.class))
        {
            throw new IllegalArgumentException("Configuration class "
                                               + entity.getClass().getName()
                                               + " does not specify configuration version.");
        }

        return super.validate(entity);
    }

    /**
     * Private, so getInstance is the only way to obtain a validator.
     */
    private ConfigurationDefaultValidator()
    {
    }    
}
