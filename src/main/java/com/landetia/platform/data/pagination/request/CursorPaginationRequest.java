package com.landetia.platform.data.pagination.request;

import com.landetia.platform.annotation.DefaultImmutableStyle;

import javax.annotation.Nullable;

import org.immutables.value.Value;

/**
 * Request of the page that starts at a cursor; no cursor asks for the first page.
 *
 * @param <T> the item type
 */
@Value.Immutable
@DefaultImmutableStyle
public abstract class CursorPaginationRequest<T> implements PaginationRequest {

    @Nullable
    public abstract String getCursor();

    @Override
    @Value.Default
    public int getLimit() {
        return DEFAULT_LIMIT;
    }

    @Value.Check
    protected void check() {
        // A cursor request has no offset, so 0 is passed and only the limit is checked; it must be
        // at least 1.
        PaginationRequests.checkOffsetAndLimit(0, getLimit());
    }
}
