/*
 * Carries the offset and limit of a paged source listing together with a filter id from the query
 * string; reading the id runs the inherited validate step first.
 */
package com.landetia.platform.source.service.rs;

import com.landetia.platform.rs.OffsetPaginationWebRequest;
import com.landetia.platform.source.service.api.Source;

import javax.ws.rs.QueryParam;

/**
 * SourcesFilterWebRequest contains the pagination parameters and a filterId.
 */
public class SourcesFilterWebRequest extends OffsetPaginationWebRequest<Source> {
    public static final String QUERY_PARAM_FILTER_ID = "filterId";

    /**
     * JAX-RS fills this field from the query parameter named by the constant above when it builds
     * the request object.
     */
    @QueryParam(QUERY_PARAM_FILTER_ID)
    private String filterId;

    public SourcesFilterWebRequest() {
        super();
    }

    public SourcesFilterWebRequest(final String filterId, final int offset, final int limit) {
        super(offset, limit);
        this.filterId = filterId;
        setNormalized();
    }

    public String getFilterId() {
        validate();
        return filterId;
    }
}
