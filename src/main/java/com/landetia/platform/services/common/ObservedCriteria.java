package com.landetia.platform.services.common;

import java.time.Instant;
import java.util.Optional;

/**
 * Query criteria on the observation time.
 */
public interface ObservedCriteria {

    /**
     * @return the time the matches are observed after, if any.
     */
    Optional<Instant> getObservedAfter();

    /**
     * @return the time the matches are observed before, if any.
     */
    Optional<Instant> getObservedBefore();
}
