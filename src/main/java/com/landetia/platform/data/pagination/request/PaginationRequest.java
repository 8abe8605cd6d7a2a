package com.landetia.platform.data.pagination.request;

/**
 * Request of one page of items.
 */
public interface PaginationRequest {

    /**
     * Page size used when a request gives none.
     */
    int DEFAULT_LIMIT = 200;

    /**
     * @return the largest number of items on the page.
     */
    int getLimit();
}
