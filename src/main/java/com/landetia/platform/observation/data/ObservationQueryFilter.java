package com.landetia.platform.observation.data;

import java.time.Instant;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Selects the observations of the given sources observed between start and end.
 */
public interface ObservationQueryFilter {

    /**
     * Ids of the sources whose observations match; as a Set, each id counts only once.
     */
    Set<String> getSourceIds();

    /**
     * @return start of the observed time range, null for no lower bound
     */
    @Nullable
    Instant getStart();

    /**
     * @return end of the observed time range, null for no upper bound
     */
    @Nullable
    Instant getEnd();

}
