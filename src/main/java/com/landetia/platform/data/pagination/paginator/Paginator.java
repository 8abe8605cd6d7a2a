package com.landetia.platform.data.pagination.paginator;

import com.landetia.platform.data.pagination.request.PaginationRequest;
import com.landetia.platform.data.pagination.response.PaginationResponse;

/**
 * Serves pages of items.
 *
 * @param <T>        the item type
 * @param <REQUEST>  the page request type
 * @param <RESPONSE> the page response type
 */
public interface Paginator<T, REQUEST extends PaginationRequest, RESPONSE extends PaginationResponse<T>> {

    /**
     * @param request the page to get.
     * @return the page.
     */
    RESPONSE find(REQUEST request);
}
