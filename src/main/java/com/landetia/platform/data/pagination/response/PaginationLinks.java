package com.landetia.platform.data.pagination.response;

import java.net.URI;
import java.util.Map;

import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriBuilder;

import com.landetia.platform.rs.HttpHeaders;

/**
 * Writes the {@code Link} headers of paged responses.
 */
final class PaginationLinks {

    static final String LINK = "Link";
    static final String QUERY_PARAM_OFFSET = "offset";
    static final String QUERY_PARAM_LIMIT = "limit";

    private PaginationLinks() {
    }

    /**
     * @param builder     the response builder.
     * @param requestUri  the request URI.
     * @param queryParams the query parameters to replace in the link.
     * @param rel         the relation of the link.
     */
    static void addLink(final Response.ResponseBuilder builder, final URI requestUri,
                        final Map<String, Object> queryParams, final String rel) {
        final UriBuilder uriBuilder = UriBuilder.fromUri(requestUri);
        // replaceQueryParam drops any existing values of each name first, so the link keeps the
        // other query parameters but never repeats offset or limit.
        queryParams.forEach(uriBuilder::replaceQueryParam);
        // The header is added rather than replaced, so the next and prev links go out as separate
        // Link headers.
        builder.header(LINK, "<" + uriBuilder.build() + ">; rel=\"" + rel + "\"");
    }

    /**
     * Add the next and previous links of an offset/limit page. The previous page ends where this one starts.
     */
    static Response.ResponseBuilder offsetLinks(final URI requestUri, final int offset, final int limit,
                                                final boolean hasNext) {
        final Response.ResponseBuilder builder = Response.ok();
        if (hasNext) {
            addLink(builder, requestUri, Map.of(QUERY_PARAM_OFFSET, offset + limit, QUERY_PARAM_LIMIT, limit),
                HttpHeaders.LINK_REL_NEXT);
        }
        // At offset 0 there is no earlier page, so no prev link is written.
        if (offset > 0) {
            // Clamped at 0 and the limit shrunk to match, so the previous page ends exactly where
            // this one starts. For example, offset 5 and limit 10 give offset 0 and limit 5.
            final int previousOffset = Math.max(0, offset - limit);
            addLink(builder, requestUri,
                Map.of(QUERY_PARAM_OFFSET, previousOffset, QUERY_PARAM_LIMIT, offset - previousOffset), HttpHeaders.LINK_REL_PREV);
        }
        return builder;
    }
}
