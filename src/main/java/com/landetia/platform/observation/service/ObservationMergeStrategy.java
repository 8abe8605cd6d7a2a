package com.landetia.platform.observation.service;

import com.landetia.platform.observation.service.api.Observation;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Specifies how to merge existing observation and new observation
 * into one observation.
 */
@ParametersAreNonnullByDefault
public interface ObservationMergeStrategy {
    /**
     * Merge existing and posted observation.
     *
     * @param existing existing observation.
     * @param posted posted observation.
     * @return merged observation.
     */
    Observation merge(Observation existing, Observation posted);
}
