package com.landetia.platform.data.pagination.response;

import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.data.TimeSeriesCursor;
import com.landetia.platform.data.TimeSeriesState;
import com.landetia.platform.data.TimeSeriesStateBuilder;
import com.landetia.platform.data.pagination.request.TimeSeriesPaginationRequest;
import com.landetia.platform.data.pagination.request.TimeSeriesPaginationRequestBuilder;
import com.landetia.platform.util.StringUtils;
import com.landetia.platform.rs.HttpHeaders;

import java.net.URI;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.ws.rs.core.Response;

import org.immutables.value.Value;

/**
 * Page of a time series, with the cursors the next and previous pages start from (null where there is none).
 *
 * @param <T> the item type
 */
@Value.Immutable
@DefaultImmutableStyle
public abstract class TimeSeriesPaginationResponse<T> implements PaginationResponse<T> {

    static final String QUERY_PARAM_STATE = "state";

    public abstract TimeSeriesPaginationRequest<T> getOriginalRequest();

    @Override
    public abstract List<T> getItems();

    public abstract boolean isAscending();

    @Nullable
    public abstract TimeSeriesCursor getNextCursor();

    @Nullable
    public abstract TimeSeriesCursor getPreviousCursor();

    /**
     * @return the request of the next page, or null when this is the last one.
     */
    public TimeSeriesPaginationRequest<T> nextRequest() {
        // The next request keeps every setting of the original, including the limit. Only the
        // cursor is replaced and the direction set to NEXT.
        return getNextCursor() == null ? null : new TimeSeriesPaginationRequestBuilder<T>()
            .from(getOriginalRequest())
            .cursor(getNextCursor())
            .linkDirection(TimeSeriesState.LinkDirection.NEXT)
            .build();
    }

    /**
     * Adds the next and previous page links; each carries its traversal state, Base64 encoded JSON, in the
     * {@code state} query parameter.
     */
    @Override
    public Response.ResponseBuilder createWebServiceResponseBuilder(final URI requestUri) {
        final Response.ResponseBuilder builder = Response.ok();
        // Each link is written only when its cursor is non-null. With both cursors null the
        // response carries no Link header.
        addLink(builder, requestUri, getNextCursor(), TimeSeriesState.LinkDirection.NEXT, HttpHeaders.LINK_REL_NEXT);
        addLink(builder, requestUri, getPreviousCursor(), TimeSeriesState.LinkDirection.PREVIOUS,
            HttpHeaders.LINK_REL_PREV);
        return builder;
    }

    private void addLink(final Response.ResponseBuilder builder, final URI requestUri, final TimeSeriesCursor cursor,
                         final TimeSeriesState.LinkDirection direction, final String rel) {
        if (cursor != null) {
            // The state holds both the direction and the cursor, so a link alone is enough to
            // resume the traversal. The limit travels as its own query parameter.
            final TimeSeriesState state = new TimeSeriesStateBuilder().linkDirection(direction).cursor(cursor).build();
            // Only the state and limit parameters are replaced; every other query parameter of the
            // request URI stays in the link.
            PaginationLinks.addLink(builder, requestUri,
                Map.of(QUERY_PARAM_STATE, StringUtils.encodeString(state.toJsonString()),
                    PaginationLinks.QUERY_PARAM_LIMIT, getOriginalRequest().getLimit()),
                rel);
        }
    }
}
