package com.landetia.platform.data;

import java.time.Instant;

/**
 * Query filter with a time interval; a null start or end leaves that side open.
 */
public class TimeIntervalQueryFilter implements QueryFilter {

    private final Instant start;
    private final Instant end;

    /**
     * Protected, so only subclasses or this package create filters. The order of start and end is
     * not checked.
     */
    protected TimeIntervalQueryFilter(final Instant start, final Instant end) {
        this.start = start;
        this.end = end;
    }

    public Instant getStart() {
        return start;
    }

    public Instant getEnd() {
        return end;
    }
}
