package com.landetia.platform.webui.observation.cache.service;

import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

import java.util.Collection;

/**
 * Write side of the observation cache. Both methods return an int whose meaning is set by the
 * implementation.
 */
public interface ObservationCacheInjector {

    /**
     * Inserts the provided data set timeRange in to the cache.
     */
    int putObservations(Collection<TimeRange<ObservationType>> timeRangeList);

    /**
     * Puts observations in the cache.
     *
     * @param observationsType
     *        the data to be put in the cache
     */
    int putObservations(ObservationsType observationsType);
}
