package com.landetia.platform.sdk.observation.query;

import com.landetia.platform.sdk.query.QueryCriteriaWithTimeInterval;

/**
 * Query criteria for observations: a result limit, a time window and an ordering direction.
 */
public interface ObservationQueryCriteriaWithTimeInterval
        extends QueryCriteriaWithTimeInterval<ObservationQueryCriteriaWithTimeInterval> {
}
