package com.landetia.platform.sdk.query;

import java.net.URL;
import java.time.Instant;

/**
 * Criteria that combine a result limit with a time window, an ordering direction and an explicit
 * query URL. Each setter returns the concrete criteria type T, so calls can be chained without
 * casts. The getter for ordering returns a boxed Boolean, so it can be null when no direction was
 * chosen.
 */
public interface QueryCriteriaWithTimeInterval<T extends QueryCriteriaWithTimeInterval> extends QueryCriteria<T> {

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
     * Should the query order results in the ascending order?
     *
     * @param isAscending true fetch objects in ascending order
     * @return The current criteria object
     */
    T isAscending(boolean isAscending);

    /**
     * @return The date and time of the query start
     */
    Instant getStartFrom();

    /**
     * @return The date and time of the query end
     */
    Instant getEndTo();

    /**
     * @return Is the query ordered in ascending order?
     */
    Boolean getIsAscending();

    /**
     * @param url URL to use for the query
     * @return The current criteria object
     */
    T url(URL url);
}
