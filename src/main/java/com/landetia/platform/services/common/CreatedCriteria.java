package com.landetia.platform.services.common;

import java.time.Instant;
import java.util.Optional;

/**
 * Query criteria on the creation time.
 */
public interface CreatedCriteria {

    /**
     * @return the time the matches are created after, if any.
     */
    Optional<Instant> getCreatedAfter();

    /**
     * @return the time the matches are created before, if any.
     */
    Optional<Instant> getCreatedBefore();
}
