package com.landetia.platform.data.pagination.response;

import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.data.pagination.request.OffsetPaginationRequest;
import com.landetia.platform.data.pagination.request.OffsetPaginationRequestBuilder;
import com.landetia.platform.rs.HttpHeaders;

import java.net.URI;
import java.util.List;

import javax.ws.rs.core.Response;

import org.immutables.value.Value;

/**
 * Page of an offset/limit request, with the total count of items.
 *
 * @param <T> the item type
 */
@Value.Immutable
@DefaultImmutableStyle
public abstract class OffsetPaginationResponse<T> implements BaseOffsetPaginationResponse<T> {

    /**
     * The request this page answers; its offset and limit drive both hasNext and the page links.
     */
    public abstract OffsetPaginationRequest<T> getOriginalRequest();

    @Override
    public abstract List<T> getItems();

    public abstract long getTotalCount();

    @Override
    public boolean hasNext() {
        // Widened to long before adding, so offset plus limit cannot overflow int. For example,
        // offset 20, limit 10 and total 30 give 30 < 30, which is false, so this is the last page.
        return (long) getOriginalRequest().getOffset() + getOriginalRequest().getLimit() < getTotalCount();
    }

    /**
     * @return the request of the next page, or null when this is the last one.
     */
    public OffsetPaginationRequest<T> nextRequest() {
        final OffsetPaginationRequest<T> request = getOriginalRequest();
        return hasNext()
            ? new OffsetPaginationRequestBuilder<T>().from(request).offset(request.getOffset() + request.getLimit()).build()
            : null;
    }

    /**
     * Adds the {@code X-Total-Count} header and the next and previous page links.
     */
    @Override
    public Response.ResponseBuilder createWebServiceResponseBuilder(final URI requestUri) {
        final OffsetPaginationRequest<T> request = getOriginalRequest();
        return PaginationLinks.offsetLinks(requestUri, request.getOffset(), request.getLimit(), hasNext())
            .header(HttpHeaders.TOTAL_COUNT, getTotalCount());
    }
}
