package com.landetia.platform.sdk.query;

import java.time.Instant;

/**
 * Interface for criteria that allows paging with offset values and time stamps.
 *
 */
public interface QueryOffsetCriteriaWithTimeInterval<T extends QueryOffsetCriteriaWithTimeInterval> extends QueryOffsetCriteria<T> {

    /**
     * Starts the time period of the query from the given timestamp. Note that the query includes objects that are
     * exactly equal to the given timestamp. This timestamp is usually used as anchor point for the search, 
     * so the given date is not included in the time interval of the actual result window. For example, if 
     * the anchor point is 9.4.2011 T00:00:00.000Z, but the time step is in days and the direction is ascending,
     * then the time interval of the query may actually be 8.4.2011 T00:00:00.000Z -> 9.4.2011 00:00:00.000
     * or 9.4.2011 T00:00:00.000Z -> 10.4.2011 T00:00:00.000Z depending on the data.
     *
     * @param startFrom Date from which the query should start
     * @return The current criteria object
     */
    T startFrom(Instant startFrom);

    /**
     * Ends the time period of the query to the given timestamp. Note that the query includes objects that are
     * exactly equal to the given timestamp.
     *
     * @param endTo Date till which the query should end
     * @return The current criteria object
     */
    T endTo(Instant endTo);

    /**
     * @return The date and time of the query start
     */
    Instant getStartFrom();

    /**
     * @return The date and time of the query end
     */
    Instant getEndTo();
}
