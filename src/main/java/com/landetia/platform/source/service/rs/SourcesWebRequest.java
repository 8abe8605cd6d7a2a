/*
 * Jersey query-parameter bean for the v2 source list. It adds a systemName parameter to the
 * inherited offset pagination and turns that name into a SourceQueryFilter. The no-argument
 * constructor serves injection, and the other constructor sets its values directly and then calls
 * setNormalized.
 */
package com.landetia.platform.source.service.rs;

import com.landetia.platform.rs.OffsetPaginationWebRequest;
import com.landetia.platform.source.data.SourceQueryFilter;
import com.landetia.platform.source.service.api.Source;
import com.landetia.platform.util.StringUtils;

import javax.ws.rs.QueryParam;

@Deprecated
public class SourcesWebRequest extends OffsetPaginationWebRequest<Source> {

    public static final String QUERY_PARAM_SYSTEM_NAME = "systemName";

    @QueryParam(QUERY_PARAM_SYSTEM_NAME)
    private String systemName;

    public SourcesWebRequest(final String systemName, final int offset, final int limit) {
        super(offset, limit);
        this.systemName = systemName;

        setNormalized();
    }

    public SourcesWebRequest() {
    }

    public String getSystemName() {
        // validate runs before the value is returned, on every read.
        validate();
        return this.systemName;
    }

    public SourceQueryFilter sourceQueryFilter() {
        // A blank name gives null instead of an empty filter, and validate runs only when a filter
        // is actually built.
        return StringUtils.isBlank(systemName) ? null : new SourceQueryFilter.SourceQueryFilterBuilder().systemName(getSystemName()).build();
    }

}
