package com.landetia.platform.data.pagination.response;

import java.net.URI;
import java.util.Iterator;
import java.util.List;

import javax.ws.rs.core.Response;

/**
 * One page of items; iterating gives the items.
 *
 * @param <T> the item type
 */
public interface PaginationResponse<T> extends Iterable<T> {

    /**
     * @return the items of the page.
     */
    List<T> getItems();

    /**
     * Start a 200 response for this page, with the {@code Link} headers of the neighbouring pages. The links are the
     * request URI with its paging query parameters replaced, so the other query parameters are kept.
     *
     * @param requestUri the URI of the request this page answers.
     * @return the response builder; the caller adds the entity.
     */
    Response.ResponseBuilder createWebServiceResponseBuilder(URI requestUri);

    @Override
    default Iterator<T> iterator() {
        // Iteration walks the same list getItems returns, so an empty page yields no items.
        return getItems().iterator();
    }
}
