/*
 * Adds a start/end time window on top of paging, parsing the raw start and end query strings into
 * Instants in normalize() after the paging values. The getters call validate() first, and the
 * four-argument constructor fills in every value directly.
 */
package com.landetia.platform.rs;

import java.time.Instant;

import javax.ws.rs.QueryParam;

public class TimeIntervalWebRequest extends PagingWebRequest {

    public static final String QUERY_PARAM_START = "start";
    public static final String QUERY_PARAM_END = "end";

    @QueryParam(QUERY_PARAM_START)
    private String startQueryParamValue;

    @QueryParam(QUERY_PARAM_END)
    private String endQueryParamValue;

    private Instant start;
    private Instant end;

    public TimeIntervalWebRequest() {
    }

    public TimeIntervalWebRequest(Instant start, Instant end, long offset, long limit) {
        super(offset, limit);
        this.start = start;
        this.end = end;
        setNormalized();
    }

    @SuppressWarnings("unused")
    public Instant getStart() {
        validate();
        return this.start;
    }

    @SuppressWarnings("unused")
    public Instant getEnd() {
        validate();
        return this.end;
    }

    @Override
    protected void normalize() {
        // The paging values are parsed and checked before the dates.
        super.normalize();
        // Instant.MIN and Instant.MAX are the fallbacks given to asDate, so a missing start or end
        // leaves that side of the window unbounded.
        start = asDate(startQueryParamValue, Instant.MIN);
        end = asDate(endQueryParamValue, Instant.MAX);
        // A start equal to the end passes, because only a strictly later start is rejected.
        if (start.isAfter(end))
            throw new IllegalArgumentException("Request start date must not be after the end date");
    }

}
