package com.landetia.platform.data.pagination.request;

import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.data.pagination.response.OffsetPaginationResponse;
import com.landetia.platform.data.pagination.response.OffsetPaginationResponseBuilder;

import java.util.List;

import org.immutables.value.Value;

/**
 * Offset/limit page request whose response tells the total count of items.
 *
 * @param <T> the item type
 */
@Value.Immutable
@DefaultImmutableStyle
public abstract class OffsetPaginationRequest<T> implements BaseOffsetPaginationRequest {

    @Override
    @Value.Default
    public int getOffset() {
        return 0;
    }

    @Override
    @Value.Default
    public int getLimit() {
        return DEFAULT_LIMIT;
    }

    @Override
    public abstract List<String> getExpansionParameters();

    @Value.Check
    protected void check() {
        // This runs when the request is built, so no instance with a negative offset or a limit
        // below 1 can exist.
        PaginationRequests.checkOffsetAndLimit(getOffset(), getLimit());
    }

    /**
     * @param maxLimit the largest page size allowed.
     * @return this request, with the limit cut to {@code maxLimit} when it is larger.
     */
    public OffsetPaginationRequest<T> getValidatedRequest(final int maxLimit) {
        // The same instance is returned when the limit is already within the maximum. For limit
        // 500 and maxLimit 200, a copy with limit 200 and the same offset and expansion parameters
        // is built. A maxLimit below 1 fails the build check.
        return getLimit() <= maxLimit ? this : new OffsetPaginationRequestBuilder<T>().from(this).limit(maxLimit).build();
    }

    /**
     * @param items      the items of the page.
     * @param totalCount the number of all items.
     * @return the response of this request.
     */
    public OffsetPaginationResponse<T> createResponse(final List<T> items, final long totalCount) {
        // The response keeps this request. The total counts all items, not just the ones on this
        // page.
        return new OffsetPaginationResponseBuilder<T>().originalRequest(this).items(items).totalCount(totalCount).build();
    }
}
