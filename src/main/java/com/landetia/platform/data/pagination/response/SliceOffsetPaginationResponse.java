package com.landetia.platform.data.pagination.response;

import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.data.pagination.request.SliceOffsetPaginationRequest;
import com.landetia.platform.data.pagination.request.SliceOffsetPaginationRequestBuilder;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.Response;

import org.immutables.value.Value;

/**
 * Page of an offset/limit request without a total count: a full page is taken to have a next one.
 *
 * @param <T> the item type
 */
@Value.Immutable
@DefaultImmutableStyle
public abstract class SliceOffsetPaginationResponse<T> implements BaseOffsetPaginationResponse<T> {

    public abstract SliceOffsetPaginationRequest<T> getOriginalRequest();

    @Override
    public abstract List<T> getItems();

    @Override
    public boolean hasNext() {
        // Without a total, a full page is assumed to have more. For example, limit 10 with 10
        // items gives true even when nothing follows, so the next link then leads to an empty
        // page.
        return getItems().size() >= getOriginalRequest().getLimit();
    }

    /**
     * @return the request of the next page, or null when this page is not full.
     */
    public SliceOffsetPaginationRequest<T> nextRequest() {
        final SliceOffsetPaginationRequest<T> request = getOriginalRequest();
        return hasNext()
            ? new SliceOffsetPaginationRequestBuilder<T>().from(request).offset(request.getOffset() + request.getLimit())
                .build()
            : null;
    }

    /**
     * Adds the next and previous page links.
     */
    @Override
    public Response.ResponseBuilder createWebServiceResponseBuilder(final URI requestUri) {
        // No X-Total-Count header is added, since this response knows no total.
        final SliceOffsetPaginationRequest<T> request = getOriginalRequest();
        return PaginationLinks.offsetLinks(requestUri, request.getOffset(), request.getLimit(), hasNext());
    }
}
