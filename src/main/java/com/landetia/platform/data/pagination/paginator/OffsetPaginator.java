package com.landetia.platform.data.pagination.paginator;

import com.landetia.platform.data.pagination.request.OffsetPaginationRequest;
import com.landetia.platform.data.pagination.response.OffsetPaginationResponse;

/**
 * Serves offset/limit pages with the total count.
 *
 * @param <T> the item type
 */
public interface OffsetPaginator<T> extends Paginator<T, OffsetPaginationRequest<T>, OffsetPaginationResponse<T>> {
}
