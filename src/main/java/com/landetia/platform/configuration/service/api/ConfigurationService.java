package com.landetia.platform.configuration.service.api;

import com.landetia.platform.configuration.Configuration;

import java.util.List;

/**
 * A service interface for retrieving or persisting a configuration value object
 */
public interface ConfigurationService {

    /**
     * Returns the first configuration of given type which can be found
     * 
     * @param type
     *            Configuration class
     * @return the requested configuration object or null if not found
     */
    <T extends Configuration> T get(Class<T> type);

    /**
     * Returns the first configuration of given type and id which can be found.
     * Note that if multiple configurations of the same type can exist, this method
     * should be used instead of {@link #get(Class)}
     * 
     * @param type
     *            Configuration class
     * @param id
     *            Configuration id
     * @return the requested configuration object or null if not found
     */
    <T extends Configuration> T get(Class<T> type, String id);

    /**
     * Persists the given configuration value object to the persistence layer
     * 
     * note: this method is deprecated - use save instead
     * 
     * @param configuration
     *            the configuration value object to be saved into persistence layer
     */
    @Deprecated
    <T extends Configuration> void persist(T configuration);

    /**
     * Saves the given configuration value object to the persistence layer. The old configuration with same type and id will be overridden.
     * 
     * @param configuration
     *            the configuration value object to be saved into persistence layer
     */
    <T extends Configuration> void save(T configuration);

    /**
     * Deletes the configuration with given type and id
     * 
     * @param <T>
     *            configuration class
     * @param type
     *            configuration type class
     * @param id
     *            configuration id
     * @return true if the given configuration was deleted. false if the given configuration did not exist.
     */
    <T extends Configuration> boolean delete(Class<T> type, String id);

    /**
     * Deletes the configuration with the type and id of the given generic configuration object.
     * 
     * @param configuration
     *            configuration object which should be deleted
     * @return true if the given configuration object was deleted. false if the object did not exist.
     * 
     */
    <T extends Configuration> boolean delete(T configuration);

    /**
     * Returns a list of all the existing configuration ids with the given type
     *
     * @param type the configuration type
     * @return a list of the ids of the existing configurations with the given type
     */
    <T extends Configuration> List<String> getIds(Class<T> type);

    /**
     * Check if a configuration with the given Id and Type exists
     * 
     * @param type the configuration type
     * @param id The configuration Id
     * @return true if a Configuration matching the given type and id exists, otherwise false
     */
    <T extends Configuration> boolean exists(Class<T> type, String id);

    /**
     * Validates configuration object.
     * 
     * @param configuration
     *            the configuration object to be validated
     */
    <T extends Configuration> void validate(T configuration);
}
