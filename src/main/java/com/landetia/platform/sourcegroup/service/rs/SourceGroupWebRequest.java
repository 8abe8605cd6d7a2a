/*
 * Collects the query values of a source group request: the container fills the raw string fields
 * from cursor, at, before, start and end, and normalize() turns the time values into Instants and
 * copies the cursor. Each getter calls validate() before returning a typed field, and
 * paginationRequest builds a cursor page request from the cursor and limit. The other
 * constructors, for building a request in code, set the typed fields directly and then call
 * setNormalized().
 */
package com.landetia.platform.sourcegroup.service.rs;

import com.landetia.platform.data.pagination.request.CursorPaginationRequest;
import com.landetia.platform.data.pagination.request.CursorPaginationRequestBuilder;
import com.landetia.platform.rs.AbstractPaginationWebRequest;
import com.landetia.platform.sourcegroup.service.api.RootGroup;

import java.time.Instant;

import javax.ws.rs.QueryParam;

/** Encapsulates the data received from web service request. */
public class SourceGroupWebRequest extends AbstractPaginationWebRequest {

    @QueryParam("cursor")
    private String cursorQueryParamValue;

    @QueryParam("at")
    private String atQueryParamValue;

    @QueryParam("before")
    private String beforeQueryParamValue;

    @QueryParam("start")
    private String startQueryParamValue;

    @QueryParam("end")
    private String endQueryParamValue;

    /**
     * Typed values, set either by normalize() from the raw strings or directly by a constructor.
     */
    private String cursor;
    private Instant at;
    private Instant before;
    private Instant start;
    private Instant end;

    public SourceGroupWebRequest() {
        super();
    }

    public SourceGroupWebRequest(int limit) {
        super(limit);
        setNormalized();
    }

    public SourceGroupWebRequest(String cursor, int limit) {
        super(limit);
        this.cursor = cursor;
        setNormalized();
    }

    /**
     * Fixes the page limit at 200 and leaves the cursor unset.
     */
    public SourceGroupWebRequest(Instant at, Instant before) {
        super(200);
        this.at = at;
        this.before = before;
        setNormalized();
    }

    public SourceGroupWebRequest(String cursor, int limit, Instant at, Instant before) {
        super(limit);
        this.cursor = cursor;
        this.at = at;
        this.before = before;
        setNormalized();
    }

    public SourceGroupWebRequest(int limit, String cursor, Instant start, Instant end) {
        super(limit);
        this.cursor = cursor;
        this.start = start;
        this.end = end;
        setNormalized();
    }

    public String getCursor() {
        validate();
        return cursor;
    }

    public Instant getAt() {
        validate();
        return at;
    }

    public Instant getBefore() {
        validate();
        return before;
    }

    public Instant getStart() {
        validate();
        return start;
    }

    public Instant getEnd() {
        validate();
        return end;
    }

    @Override
    protected void normalize() {
        // The parent's normalization runs before this class derives its own fields.
        super.normalize();
        at = asDate(atQueryParamValue);
        before = asDate(beforeQueryParamValue);
        start = asDate(startQueryParamValue);
        end = asDate(endQueryParamValue);
        cursor = cursorQueryParamValue;
    }

    @Override
    public CursorPaginationRequest<RootGroup> paginationRequest(int defaultPageLimit) {

        final CursorPaginationRequestBuilder<RootGroup> builder =
                new CursorPaginationRequestBuilder<>();

        // getCursor() runs validate() before the cursor is read, and the default limit passed in
        // goes to the inherited getLimit.
        return builder.cursor(getCursor()).limit(getLimit(defaultPageLimit)).build();
    }
}
