package com.landetia.platform.data.pagination.response;

/**
 * Page of an offset/limit request.
 *
 * @param <T> the item type
 */
public interface BaseOffsetPaginationResponse<T> extends PaginationResponse<T> {

    /**
     * @return true when a next page may hold items.
     */
    boolean hasNext();
}
