package com.landetia.platform.data.pagination.response;

import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.data.pagination.request.CursorPaginationRequest;
import com.landetia.platform.data.pagination.request.CursorPaginationRequestBuilder;
import com.landetia.platform.rs.HttpHeaders;

import java.net.URI;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.ws.rs.core.Response;

import org.immutables.value.Value;

/**
 * Page of a cursor request, with the cursors of the neighbouring pages (null where there is none).
 *
 * @param <T> the item type
 */
@Value.Immutable
@DefaultImmutableStyle
public abstract class CursorPaginationResponse<T> implements PaginationResponse<T> {

    /**
     * Name of the query parameter that carries the cursor in the page links.
     */
    static final String QUERY_PARAM_CURSOR = "cursor";

    public abstract CursorPaginationRequest<T> getOriginalRequest();

    @Override
    public abstract List<T> getItems();

    @Nullable
    public abstract String getPreviousCursor();

    @Nullable
    public abstract String getNextCursor();

    public boolean hasNext() {
        // Whether a next page exists rests only on the next cursor, not on how many items this
        // page holds.
        return getNextCursor() != null;
    }

    /**
     * @return the request of the next page, or null when this is the last one.
     */
    public CursorPaginationRequest<T> nextRequest() {
        // The next request keeps the limit and every other field of the original, and only the
        // cursor changes.
        return hasNext()
            ? new CursorPaginationRequestBuilder<T>().from(getOriginalRequest()).cursor(getNextCursor()).build()
            : null;
    }

    /**
     * Adds the next and previous page links.
     */
    @Override
    public Response.ResponseBuilder createWebServiceResponseBuilder(final URI requestUri) {
        // The status is always 200, and the page links go into headers.
        final Response.ResponseBuilder builder = Response.ok();
        final int limit = getOriginalRequest().getLimit();
        // Map.of rejects null values, so each link is added only when its cursor is set. Both
        // links carry the original limit, so following one keeps the page size.
        if (getNextCursor() != null) {
            PaginationLinks.addLink(builder, requestUri,
                Map.of(QUERY_PARAM_CURSOR, getNextCursor(), PaginationLinks.QUERY_PARAM_LIMIT, limit),
                HttpHeaders.LINK_REL_NEXT);
        }
        if (getPreviousCursor() != null) {
            PaginationLinks.addLink(builder, requestUri,
                Map.of(QUERY_PARAM_CURSOR, getPreviousCursor(), PaginationLinks.QUERY_PARAM_LIMIT, limit),
                HttpHeaders.LINK_REL_PREV);
        }
        return builder;
    }
}
