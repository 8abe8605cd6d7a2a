/*
 * Carries the query parameters of a weather message gap request. Originator and content type are
 * bound as plain strings. Start and end arrive as raw strings, and normalize turns them into
 * Instants with the inherited asDate. getStart and getEnd call the inherited validate before
 * returning the parsed values.
 */
package com.landetia.platform.weathermessage.service.rs;

import com.landetia.platform.rs.WebRequest;

import java.time.Instant;

import javax.ws.rs.QueryParam;

public class WeatherMessageGapWebRequest extends WebRequest {

    public static final String QUERY_PARAM_ORIGINATOR = "originator";
    public static final String QUERY_PARAM_CONTENT_TYPE = "content-type";

    @QueryParam(QUERY_PARAM_ORIGINATOR)
    private String originator;

    @QueryParam(QUERY_PARAM_CONTENT_TYPE)
    private String contentType;

    /**
     * The raw start and end strings are read only by normalize, never directly by callers.
     */
    @QueryParam("start")
    private String startQueryParamValue;

    @QueryParam("end")
    private String endQueryParamValue;

    /**
     * Parsed start and end; filled either by normalize or directly by the four-argument
     * constructor.
     */
    private Instant start;
    private Instant end;

    public WeatherMessageGapWebRequest() {

    }

    /**
     * Sets the parsed Instants directly and leaves the raw start and end strings unset.
     * afterObserved becomes start and beforeObserved becomes end.
     */
    public WeatherMessageGapWebRequest(String originator, String contentType, Instant afterObserved, Instant beforeObserved) {
        this.originator = originator;
        this.contentType = contentType;
        this.start = afterObserved;
        this.end = beforeObserved;
    }

    public String getOriginator() {
        return originator;
    }

    public String getContentType() {
        return contentType;
    }

    public void setOriginator(String originator) {
        this.originator = originator;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /**
     * validate runs on every read, so the endpoint receives start and end only after the base
     * class's checks have been applied.
     */
    public Instant getStart() {
        validate();
        return start;
    }

    public Instant getEnd() {
        validate();
        return end;
    }

    /**
     * Overwrites start and end from the raw query strings, including values that were set earlier
     * by the constructor.
     */
    @Override
    protected void normalize() {
        this.start = asDate(startQueryParamValue);
        this.end = asDate(endQueryParamValue);
    }
}
