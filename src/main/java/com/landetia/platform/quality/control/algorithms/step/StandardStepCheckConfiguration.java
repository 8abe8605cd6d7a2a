package com.landetia.platform.quality.control.algorithms.step;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.qualitycontrol.service.api.Algorithm;
import com.landetia.platform.qualitycontrol.service.api.AlgorithmConfiguration;

import java.time.Duration;

import javax.annotation.Nonnull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * level and maximumRateOfChange are ignored on deserialization: level has a default and the rate
 * is always derived from the other two fields.
 */
@JsonTypeName("standardStepCheck")
@JsonDeserialize(builder = StandardStepCheckConfigurationBuilder.class)
@JsonIgnoreProperties({"level", "maximumRateOfChange"})
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L) 
public interface StandardStepCheckConfiguration extends AlgorithmConfiguration {

    @Override
    default Algorithm getConfiguredAlgorithm() {
        return new StandardStepCheck(this);
    }
    
    @Override
    default String getAlgorithmName() {
        // The algorithm name is taken from the JsonTypeName annotation, so renaming the type name
        // also changes the reported name.
        JsonTypeName jsonTypeName = StandardStepCheckConfiguration.class.getAnnotation(JsonTypeName.class);
        return jsonTypeName.value();
    }
    
    /**
     * Get the level of targeted results the algorithm should produce.
     * 
     * @return the level controlling what the algorithm targets
     */
    @Override
    @Value.Default
    default int getLevel() {
        // Used when no level is given.
        return 2;
    }
    
    /**
     * @return the maximum allowed variation in value (in value units)
     */
    @Nonnull
    double getMaximumVariation();
    
    /**
     * @return the maximum allowed variation period
     */
    @Nonnull
    Duration getVariationPeriod();
    
    /**
     * @return the maximum acceptable rate of change calculated from {@link #getMaximumVariation()} and {@link #getVariationPeriod()}
     */
    @Value.Derived
    default double getMaximumRateOfChange() {
        // Rate in value units per second, e.g. a variation of 5.0 over 10 minutes (600 s) gives
        // about 0.00833 per second. A zero period makes this infinite, so no step ever fails; a
        // zero variation with a zero period gives NaN.
        return getMaximumVariation() / (getVariationPeriod().getSeconds() + getVariationPeriod().getNano() / (1000.0 * 1000.0 * 1000.0));
    }
}
