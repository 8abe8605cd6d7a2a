package com.landetia.platform.configuration.service.api;

import com.landetia.platform.configuration.Configuration;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Obtain the shared instance through Configurations.configurationFactory().
 */
public interface ConfigurationFactory
{

    void writeConfiguration(Configuration config, OutputStream os)
            throws IOException;

    /**
     * Creates and returns a new instance, so the concrete class has to be determined from the
     * content itself.
     */
    Configuration readConfiguration(InputStream content) throws IOException;

    /**
     * Fills the given instance from the content instead of creating a new one.
     */
    void readConfiguration(Configuration configuration, InputStream content)
            throws IOException;

    /**
     * Provides a simplified interpretation of the given JSON representation of
     * some configuration into an Map. Useful, if you need to know the values of
     * some configurations properties, when you are not interested in other
     * configuration properties, and when you do not have (or do not want to
     * have) a correct configuration class available for the full
     * deserialization of the configuration.
     *
     * @param jsonRepresentation A JSON configuration containing String,
     * Integer, Long, Boolean and List values for key, value pairs.
     * @return The given JSON object transformed into a Map. Nested objects
     * will be interpreted as Map instances.
     * @throws IOException if malformed JSON, or unable to read from the given
     * String.
     */
    Map<String, Object> asConfigurationMap(String jsonRepresentation) throws IOException;
}
