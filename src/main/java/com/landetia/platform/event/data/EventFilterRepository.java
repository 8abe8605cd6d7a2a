package com.landetia.platform.event.data;

import com.landetia.platform.event.service.api.EventFilter;

import java.time.Instant;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Repository used for persisting event filters.
 */
@ParametersAreNonnullByDefault
public interface EventFilterRepository {

    /**
     * Find a filter with the given ID.
     *
     * @param filterId ID of the event filter.
     * @return The filter if found, else null.
     */
    EventFilter findById(String filterId);

    /**
     * Find a filter with same content as given filter.
     *
     * @param filter Event filter to find.
     * @return The filter if found, else null.
     */
    EventFilter findByContent(EventFilter filter);

    /**
     * Save the given filter.
     *
     * @param filter Filter to save. If an existing filter with the same ID is already found, it is updated, otherwise
     *               a new one is created.
     * @return the saved filter.
     */
    EventFilter save(EventFilter filter);

    /**
     * Delete the filters that have been created before the given time.
     *
     * @param timestamp Filters are deleted if they are created before this instant.
     */
    void deleteByCreatedBefore(Instant timestamp);

    /**
     * Get the number of filters currently stored in the repository.
     *
     * @return Number of filters.
     */
    long count();
}
