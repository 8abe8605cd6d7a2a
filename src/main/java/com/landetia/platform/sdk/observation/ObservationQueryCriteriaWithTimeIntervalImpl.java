/*
 * Observation-specific query criteria over a time interval, reusing the generic base class; self()
 * hands back this instance as the interface type given to the base class.
 */
package com.landetia.platform.sdk.observation;

import com.landetia.platform.sdk.internal.query.AbstractQueryCriteriaWithTimeInterval;
import com.landetia.platform.sdk.observation.query.ObservationQueryCriteriaWithTimeInterval;

/**
 * Actual implementation of the interface {@link ObservationQueryCriteriaWithTimeInterval}.
 */
public class ObservationQueryCriteriaWithTimeIntervalImpl extends AbstractQueryCriteriaWithTimeInterval<ObservationQueryCriteriaWithTimeInterval> implements ObservationQueryCriteriaWithTimeInterval {
  @Override
  protected ObservationQueryCriteriaWithTimeInterval self() {
    return this;
  }
}
