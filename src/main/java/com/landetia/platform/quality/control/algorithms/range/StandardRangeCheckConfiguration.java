/*
 * Immutable configuration for the range check: a required range, a level that defaults to 1, and
 * an algorithm name taken from its own JSON type name. getConfiguredAlgorithm hands this
 * configuration to a new StandardRangeCheck on each call.
 */
package com.landetia.platform.quality.control.algorithms.range;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.qualitycontrol.service.api.Algorithm;
import com.landetia.platform.qualitycontrol.service.api.AlgorithmConfiguration;
import com.landetia.platform.qualitycontrol.service.api.DoubleRange;

import javax.annotation.Nonnull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@DefaultImmutableStyle
@JsonTypeName("standardRangeCheck")
@JsonDeserialize(builder = StandardRangeCheckConfigurationBuilder.class)
@JsonIgnoreProperties(value = "level")
@Serial.Version(1L)
public interface StandardRangeCheckConfiguration extends AlgorithmConfiguration {
    default Algorithm getConfiguredAlgorithm() {
        return new StandardRangeCheck(this);
    }

    default String getAlgorithmName() {
        // Reading the annotation ties the algorithm name to the JSON type, so renaming one renames
        // the other; here it yields "standardRangeCheck".
        final JsonTypeName jsonTypeName = StandardRangeCheckConfiguration.class.getAnnotation(JsonTypeName.class);
        return jsonTypeName.value();
    }

    @Override
    @Value.Default
    default int getLevel() {
        return 1;
    }

    /**
     * Required: the builder refuses to build without it and rejects null.
     */
    @Nonnull
    DoubleRange getRange();
}
