/*
 * Reads the offset and limit query parameters as raw strings and turns them into long paging
 * values in normalize(), which rejects offsets above Integer.MAX_VALUE. The getters and
 * pagingRequest() call validate() before handing out values, while the two-argument constructor
 * assigns the values directly and then calls setNormalized().
 */
package com.landetia.platform.rs;

import com.landetia.platform.data.PagingRequest;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.QueryParam;

public class PagingWebRequest extends ExpandableWebRequest {

    public static final String QUERY_PARAM_OFFSET = "offset";
    public static final String QUERY_PARAM_LIMIT = "limit";

    private static final long DEFAULT_OFFSET = 0;
    private static final long DEFAULT_LIMIT = 50;

    /**
     * When the parameter is absent, JAX-RS binds the literal "0"; the string becomes a number only
     * in normalize().
     */
    @QueryParam(QUERY_PARAM_OFFSET)
    @DefaultValue("0")
    private String offsetQueryParamValue;

    @QueryParam(QUERY_PARAM_LIMIT)
    @DefaultValue("50")
    private String limitQueryParamValue;

    private long offset;
    private long limit;

    public PagingWebRequest() {
    }

    public PagingWebRequest(long offset, long limit) {
        // The offset and limit fields are assigned before setNormalized() is called.
        this();
        this.offset = offset;
        this.limit = limit;
        setNormalized();
    }

    @SuppressWarnings("unused")
    public long getOffset() {
        validate();
        return this.offset;
    }

    @SuppressWarnings("unused")
    public long getLimit() {
        validate();
        return this.limit;
    }

    public PagingRequest pagingRequest() {
        validate();
        return new PagingRequest(offset, limit);
    }

    @Override
    protected void normalize() {
        // The parent's normalization runs first, before the paging values are parsed.
        super.normalize();
        // The DEFAULT_ constants are the fallbacks handed to asLong together with the raw strings.
        offset = asLong(offsetQueryParamValue, DEFAULT_OFFSET);
        limit = asLong(limitQueryParamValue, DEFAULT_LIMIT);
        // Only the offset is bounded here, so offset=3000000000 exceeds 2147483647 and throws
        // IllegalArgumentException.
        if (offset > Integer.MAX_VALUE)
            throw new IllegalArgumentException("Paging request should be smaller than or equal to "+Integer.MAX_VALUE+".");
    }

}
