package com.landetia.platform.data.pagination.request;

import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.data.pagination.response.SliceOffsetPaginationResponse;
import com.landetia.platform.data.pagination.response.SliceOffsetPaginationResponseBuilder;

import java.util.List;

import org.immutables.value.Value;

/**
 * Offset/limit page request of a slice: the response does not count all items.
 *
 * @param <T> the item type
 */
@Value.Immutable
@DefaultImmutableStyle
public abstract class SliceOffsetPaginationRequest<T> implements BaseOffsetPaginationRequest {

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
        // Checked when the request is built; a negative offset or a limit below 1 makes building
        // fail with IllegalArgumentException.
        PaginationRequests.checkOffsetAndLimit(getOffset(), getLimit());
    }

    /**
     * @param maxLimit the largest page size allowed.
     * @return this request, with the limit cut to {@code maxLimit} when it is larger.
     */
    public SliceOffsetPaginationRequest<T> getValidatedRequest(final int maxLimit) {
        // Returns this instance when the limit is within maxLimit. For limit 300 and maxLimit 100,
        // a copy with limit 100 is built that keeps the offset and expansion parameters.
        return getLimit() <= maxLimit ? this
            : new SliceOffsetPaginationRequestBuilder<T>().from(this).limit(maxLimit).build();
    }

    /**
     * @param items the items of the page.
     * @return the response of this request.
     */
    public SliceOffsetPaginationResponse<T> createResponse(final List<T> items) {
        // Unlike the offset request, no total count is taken, so the response can come from a
        // query that does not count all items.
        return new SliceOffsetPaginationResponseBuilder<T>().originalRequest(this).items(items).build();
    }
}
