/*
 * Holds shared constants for web requests: page limit bounds, the total-count header and link
 * relation names used in paging, and the query parameter names that request classes bind with
 * QueryParam.
 */
package com.landetia.platform.rs;

/**
 * Constants used by {@link WebRequest} and its subclasses.
 */
public final class WebRequestConstants {


    /**
     * Private, so the class is never instantiated and serves only to hold constants.
     */
    private WebRequestConstants() {
        // Intentionally blank
    }
    public static final int MAX_LIMIT = 200;
    public static final int DEFAULT_LIMIT = 200;
    /**
     * String form of DEFAULT_LIMIT; the two values must be changed together.
     */
    public static final String DEFAULT_LIMIT_STRING = "200";
    public static final String TOTAL_COUNT = "X-Total-Count";
    public static final String LINK_REL_NEXT = "next";
    public static final String LINK_REL_PREV = "previous";

    public static final String QUERY_PARAM_LIMIT = "limit";
    public static final String QUERY_PARAM_OFFSET = "offset";
    /**
     * Bound by both the interval and time series requests for their window start.
     */
    public static final String QUERY_PARAM_START = "start";
    public static final String QUERY_PARAM_END = "end";
    public static final String QUERY_PARAM_CURSOR = "cursor";
    public static final String QUERY_PARAM_ASCENDING = "ascending";
    public static final String QUERY_PARAM_STATE = "state";
    public static final String QUERY_PARAM_AT = "at";
    public static final String QUERY_PARAM_BEFORE = "before";
    public static final String QUERY_PARAM_FILTER_ID = "filterId";
    public static final String QUERY_PARAM_EXPAND = "expand";
}
