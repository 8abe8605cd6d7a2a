/*
 * Builds a Jackson ObjectMapper for quality control configurations through a private
 * AbstractJsonFactory subclass. Its configure hook extends the base setup so that null and absent
 * values are left out of the output. It also registers the two filter classes and each
 * caller-supplied AlgorithmConfiguration subclass as subtypes, so polymorphic fields can be read
 * back into those concrete classes.
 */
package com.landetia.platform.qualitycontrol.service;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.dto.AbstractJsonFactory;
import com.landetia.platform.qualitycontrol.service.api.AlgorithmConfiguration;

import java.util.Collections;
import java.util.Set;

/**
 * Utility class simplifying the serialization and deserialization of MetaConfigurations.
 *
 */
public final class ConfigurationSerializationTools {

    private ConfigurationSerializationTools() {
    }

    /**
     * Each call builds a new factory, so the returned mapper knows exactly the algorithm
     * configuration classes passed in; an empty set adds no algorithm subtypes beyond the two
     * filters.
     */
    public static ObjectMapper createSerializer(Set<Class<? extends AlgorithmConfiguration>> algorithmConfigurationClasses) {
        ConfigurationJsonFactory jsonFactory = new ConfigurationJsonFactory(algorithmConfigurationClasses);
        return jsonFactory.getJsonMapper();
    }

    private static class ConfigurationJsonFactory extends AbstractJsonFactory {

        private final Set<Class<? extends AlgorithmConfiguration>> algorithmConfigurationClasses;

        /**
         * Constructor only usable by the factory.
         */
        ConfigurationJsonFactory(Set<Class<? extends AlgorithmConfiguration>> algorithmConfigurationClasses) {
            // This is an unmodifiable view of the caller's set, not a copy, so classes added to
            // that set later are seen by a later configure run.
            this.algorithmConfigurationClasses = Collections.unmodifiableSet(algorithmConfigurationClasses);
        }

        @Override
        protected void configure(ObjectMapper jsonMapper) {
            super.configure(jsonMapper);
            jsonMapper.setSerializationInclusion(JsonInclude.Include.NON_ABSENT);

            // Statically resolved filter subclasses
            jsonMapper.registerSubtypes(StandardMeasurementTypeFilter.class);
            jsonMapper.registerSubtypes(RegExPathSourceGroupFilter.class);

            // Dynamically resolved AlgorithmConfiguration subclasses
            algorithmConfigurationClasses.forEach(clazz -> jsonMapper.registerSubtypes(clazz));
        }
    }

}
