package com.landetia.platform.observation.data;

import com.landetia.platform.observation.service.api.ObservationFilter;

import java.time.Instant;

/**
 * Stores observation filters.
 */
public interface ObservationFilterRepository {

    /**
     * Stores the filter, or returns the stored one with the same content.
     */
    ObservationFilter save(ObservationFilter filter);

    /**
     * @return the filter, null when there is none with the id
     */
    ObservationFilter findById(String id);

    /**
     * @return the stored filter with the same content, null when there is none
     */
    ObservationFilter findByContent(ObservationFilter filter);

    /**
     * Removes the filters created before the given instant; the service calls it for filter
     * housekeeping.
     */
    void deleteByCreatedBefore(Instant deleteBefore);

    long count();

}
