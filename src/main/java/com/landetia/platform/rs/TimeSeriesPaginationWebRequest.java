/*
 * Pagination request for time series, built either by JAX-RS from the start, end, ascending and
 * state query parameters or from constructor arguments. Query values are parsed lazily: each
 * getter and paginationRequest call validate, which runs normalize once. normalize turns the
 * strings into Instants, a sort flag and a TimeSeriesState read from JSON, then checks the cursor
 * timestamp. paginationRequest copies these values, the limit and the expanded fields into a
 * TimeSeriesPaginationRequest.
 */
package com.landetia.platform.rs;

import static com.landetia.platform.rs.WebRequestConstants.QUERY_PARAM_ASCENDING;
import static com.landetia.platform.rs.WebRequestConstants.QUERY_PARAM_END;
import static com.landetia.platform.rs.WebRequestConstants.QUERY_PARAM_START;
import static com.landetia.platform.rs.WebRequestConstants.QUERY_PARAM_STATE;

import com.landetia.platform.data.TimeSeriesCursor;
import com.landetia.platform.data.TimeSeriesState;
import com.landetia.platform.data.TimeSeriesStateBuilder;
import com.landetia.platform.data.pagination.request.TimeSeriesPaginationRequest;
import com.landetia.platform.data.pagination.request.TimeSeriesPaginationRequestBuilder;
import com.landetia.platform.util.DateTimeUtils;
import com.landetia.platform.util.StringUtils;

import java.time.Instant;

import javax.ws.rs.QueryParam;

/**
 * Contains time series pagination query parameters
 *
 * @param <T> class of objects that are paginated, used mostly to make return types explicitly typed.
 */
public class TimeSeriesPaginationWebRequest<T> extends AbstractPaginationWebRequest {
    /**
     * Used when the state parameter is blank; unlike the empty state built by the constructors, it
     * sets link direction to NEITHER.
     */
    public static final TimeSeriesState DEFAULT_STATE = new TimeSeriesStateBuilder()
            .linkDirection(TimeSeriesState.LinkDirection.NEITHER)
            .build();

    @QueryParam(QUERY_PARAM_START)
    private String startQueryParamValue;
    @QueryParam(QUERY_PARAM_END)
    private String endQueryParamValue;
    @QueryParam(QUERY_PARAM_ASCENDING)
    private String ascendingQueryParamValue;
    @QueryParam(QUERY_PARAM_STATE)
    private String stateQueryParamValue;

    private Instant start;
    private Instant end;
    private boolean isAscending;
    private TimeSeriesState state;

    public TimeSeriesPaginationWebRequest() {
        super();
    }

    public TimeSeriesPaginationWebRequest(final Instant start,
                                          final Instant end,
                                          final int limit,
                                          final boolean isAscending,
                                          final TimeSeriesState state) {
        super(limit);
        this.start = start;
        this.end = end;
        this.isAscending = isAscending;
        this.state = state;
        // The cursor is checked, then the request is marked normalized, so validate never reparses
        // the empty query fields.
        checkState(state);
        setNormalized();
    }

    public TimeSeriesPaginationWebRequest(final Instant start,
                                          final Instant end,
                                          final int limit,
                                          final boolean isAscending) {
        this(start, end, limit, isAscending, new TimeSeriesStateBuilder().build());
    }

    public TimeSeriesPaginationWebRequest(final Instant start,
                                          final Instant end,
                                          final int limit) {
        this(start, end, limit, isDefaultAscending(start, end), new TimeSeriesStateBuilder().build());
    }

    public Instant getStart() {
        validate();
        return start;
    }

    public Instant getEnd() {
        validate();
        return end;
    }

    public boolean getIsAscending() {
        validate();
        return isAscending;
    }

    public TimeSeriesState getState() {
        validate();
        return state;
    }

    @Override
    protected void normalize() {
        super.normalize();

        // Unlike the interval request, a missing start or end stays null rather than taking a
        // minimum or maximum bound.
        this.start = this.asDate(this.startQueryParamValue);
        this.end = this.asDate(this.endQueryParamValue);

        // The fallback order depends on the parsed start and end, so those two must be assigned
        // before this line.
        this.isAscending = StringUtils.parseBooleanWithDefault(this.ascendingQueryParamValue, isDefaultAscending(start, end));

        // The raw value is decoded before the blank check, so a value that decodes to blank also
        // yields DEFAULT_STATE.
        final String decodedStateQueryParamValue = StringUtils.decodeString(stateQueryParamValue);
        if (StringUtils.isBlank(decodedStateQueryParamValue)) {
            this.state = DEFAULT_STATE;
        } else {
            this.state = TimeSeriesState.fromJsonString(decodedStateQueryParamValue);
        }

        // check cursor timestamp is valid
        checkState(state);
    }

    /**
     * Accepts a null state or a null cursor; only a cursor that is present has its timestamp
     * checked.
     */
    private static void checkState(final TimeSeriesState state) {
        if (state != null) {
            final TimeSeriesCursor cursor = state.getCursor();
            if (cursor != null) {
                final Instant time = cursor.getTimestamp();
                DateTimeUtils.checkIsValid(time);
            }
        }
    }

    /**
     * Equal instants give false because isBefore is strict, and a non-null start with a null end
     * gives true.
     */
    protected static boolean isDefaultAscending(final Instant start, final Instant end) {
        if (start == null) {
            // A null start time is ambiguous, so default to descending order.
            return false;
        } else if (end == null) {
            return true;
        } else {
            return start.isBefore(end);
        }
    }

    /**
     * Calling validate first makes query-built requests parse before use; link direction and
     * cursor are copied only when state is non-null, since a constructor caller may pass null.
     */
    @Override
    public TimeSeriesPaginationRequest<T> paginationRequest(final int defaultPageLimit) {
        validate();
        final TimeSeriesPaginationRequestBuilder<T> builder = new TimeSeriesPaginationRequestBuilder<>();
        builder.startTime(start)
                .endTime(end)
                .isSortOrderAscending(isAscending)
                .limit(getLimit(defaultPageLimit))
                .expansionParameters(getExpandedFields());
        if (state != null) {
            builder.linkDirection(state.getLinkDirection())
                    .cursor(state.getCursor());
        }
        return builder.build();
    }
}
