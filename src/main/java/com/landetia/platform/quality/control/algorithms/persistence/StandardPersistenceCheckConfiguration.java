/*
 * Holds the immutable settings for the persistence check, filled by Jackson through the generated
 * builder when the JSON type id is "standardPersistenceCheck". getConfiguredAlgorithm passes this
 * instance to StandardPersistenceCheck, which reads the minimum variation and level from it.
 */
package com.landetia.platform.quality.control.algorithms.persistence;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.qualitycontrol.service.api.Algorithm;
import com.landetia.platform.qualitycontrol.service.api.AlgorithmConfiguration;

import javax.annotation.Nonnull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Standard Persistence Check Configuration
 */
@JsonTypeName("standardPersistenceCheck")
@JsonDeserialize(builder = StandardPersistenceCheckConfigurationBuilder.class)
@JsonIgnoreProperties("level")
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
public interface StandardPersistenceCheckConfiguration extends AlgorithmConfiguration {

    default Algorithm getConfiguredAlgorithm() {
        // Each call builds a new check bound to this configuration.
        return new StandardPersistenceCheck(this);
    }

    /**
     * @return Return the name according to the JsonTypeName annotation
     */
    default String getAlgorithmName() {
        // Reads the JSON type id from this interface's own annotation, so the name always matches
        // it.
        final JsonTypeName jsonTypeName =
                StandardPersistenceCheckConfiguration.class.getAnnotation(JsonTypeName.class);
        return jsonTypeName.value();
    }

    /**
     * @return return 2 as Level
     */
    @Override
    @Value.Default
    default int getLevel() {
        // Since "level" is ignored in JSON, input cannot change this default; it becomes the level
        // given to withUpdatedValueAndLevel.
        return 2;
    }

    /**
     * @return get the minimum variation (diff) between measured variables
     */
    @Nonnull
    double getMinimumVariation();
}
