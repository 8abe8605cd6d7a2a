package com.landetia.platform.data.pagination.request;

import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.data.TimeSeriesCursor;
import com.landetia.platform.data.TimeSeriesState;

import java.time.Instant;
import java.util.List;

import javax.annotation.Nullable;

import org.immutables.value.Value;

/**
 * Request of a page of a time series between a start and an end time, either of which may be open (null). The
 * series runs forward in time when the start is before the end, or when only the start is given. A cursor and the
 * direction of the link followed tell where a later page starts.
 *
 * @param <T> the item type
 */
@Value.Immutable
@DefaultImmutableStyle
public abstract class TimeSeriesPaginationRequest<T> implements PaginationRequest {

    @Nullable
    public abstract Instant getStartTime();

    @Nullable
    public abstract Instant getEndTime();

    @Override
    @Value.Default
    public int getLimit() {
        return DEFAULT_LIMIT;
    }

    public abstract List<String> getExpansionParameters();

    @Value.Default
    public boolean isSortOrderAscending() {
        // By default the sort follows the direction of the series and is ascending when it runs
        // forward in time. Setting it explicitly overrides this.
        return isPaginationForwardInTime();
    }

    @Value.Default
    public TimeSeriesState.LinkDirection getLinkDirection() {
        return TimeSeriesState.LinkDirection.NEITHER;
    }

    @Nullable
    public abstract TimeSeriesCursor getCursor();

    @Value.Check
    protected void check() {
        // Only the limit is checked. Start and end may come in either order, and both may be null.
        PaginationRequests.checkOffsetAndLimit(0, getLimit());
    }

    /**
     * @return true when the start is before the end, or only the start is given.
     */
    public boolean isPaginationForwardInTime() {
        final Instant start = getStartTime();
        final Instant end = getEndTime();
        if (start == null) {
            // With no start the series runs backward, including when both times are null or only
            // the end is given.
            return false;
        }
        // Equal start and end count as backward, since isBefore is false for equal instants.
        return end == null || start.isBefore(end);
    }

    /**
     * @return the earlier of the start and end time; null when that side is open.
     */
    @Nullable
    public Instant getEarliest() {
        final Instant start = getStartTime();
        final Instant end = getEndTime();
        if (start == null || end == null) {
            // With one side open the start is returned. A request with only an end gives null, and
            // one with only a start gives that start.
            return start;
        }
        // With start 10:00 and end 08:00 the series runs backward, and the earliest is 08:00.
        return start.isAfter(end) ? end : start;
    }

    /**
     * @return the later of the start and end time; null when that side is open.
     */
    @Nullable
    public Instant getLatest() {
        final Instant start = getStartTime();
        final Instant end = getEndTime();
        if (start == null || end == null) {
            // With one side open the end is returned, so a request with only a start gives null
            // for the open later side.
            return end;
        }
        return start.isAfter(end) ? start : end;
    }

    /**
     * @param maxLimit the largest page size allowed.
     * @return this request, with the limit cut to {@code maxLimit} when it is larger.
     */
    public TimeSeriesPaginationRequest<T> getValidatedRequest(final int maxLimit) {
        return getLimit() <= maxLimit ? this
            : new TimeSeriesPaginationRequestBuilder<T>().from(this).limit(maxLimit).build();
    }
}
