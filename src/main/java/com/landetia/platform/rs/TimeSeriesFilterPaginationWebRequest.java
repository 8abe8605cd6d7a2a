/*
 * Carries a filter identifier alongside time series pagination, bound from the filterId query
 * parameter or passed to a constructor. The three constructors differ in how they set sort order
 * and state: both given, order given with an empty built state, or order derived from start and
 * end with an empty built state.
 */
package com.landetia.platform.rs;

import static com.landetia.platform.rs.WebRequestConstants.QUERY_PARAM_FILTER_ID;

import com.landetia.platform.data.TimeSeriesState;
import com.landetia.platform.data.TimeSeriesStateBuilder;
import com.landetia.platform.util.Assert;

import java.time.Instant;

import javax.ws.rs.QueryParam;

/**
 * Contains time series pagination query parameters including a filter identifier.
 *
 * @param <T> class of objects that are paginated, used mostly to make return types explicitly typed.
 */
public class TimeSeriesFilterPaginationWebRequest<T> extends TimeSeriesPaginationWebRequest<T> {
    /**
     * JAX-RS fills this field only when the request is built from query parameters.
     */
    @QueryParam(QUERY_PARAM_FILTER_ID)
    private String filterId;

    public TimeSeriesFilterPaginationWebRequest() {
    }

    public TimeSeriesFilterPaginationWebRequest(final String filterId,
                                                final Instant start,
                                                final Instant end,
                                                final int limit,
                                                final boolean isAscending,
                                                final TimeSeriesState state) {
        super(start, end, limit, isAscending, state);
        // Only this constructor rejects a blank filter id; the other two store whatever they
        // receive, null included.
        Assert.notBlank(filterId, "Filter id must not be null or blank");
        this.filterId = filterId;
    }

    public TimeSeriesFilterPaginationWebRequest(final String filterId,
                                                final Instant start,
                                                final Instant end,
                                                final int limit,
                                                final boolean isAscending) {
        super(start, end, limit, isAscending, new TimeSeriesStateBuilder().build());
        this.filterId = filterId;
    }

    public TimeSeriesFilterPaginationWebRequest(final String filterId,
                                                final Instant start,
                                                final Instant end,
                                                final int limit) {
        // Start before end gives ascending, while start equal to or after end gives descending,
        // and a null start also gives descending.
        super(start, end, limit, isDefaultAscending(start, end), new TimeSeriesStateBuilder().build());
        this.filterId = filterId;
    }

    /**
     * Returns the field directly without calling validate, because filterId needs no parsing.
     */
    public String getFilterId() {
        return filterId;
    }
}
