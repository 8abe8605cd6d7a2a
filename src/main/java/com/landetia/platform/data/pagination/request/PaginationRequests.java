/*
 * Shared argument check that the request types call from their build-time validation.
 */
package com.landetia.platform.data.pagination.request;

/**
 * Checks shared by the pagination requests.
 */
final class PaginationRequests {

    private PaginationRequests() {
    }

    /**
     * Cursor and time-series requests pass offset 0, so only their limit counts: a limit of 0
     * throws and a limit of 1 passes.
     */
    static void checkOffsetAndLimit(final int offset, final int limit) {
        if (offset < 0) {
            throw new IllegalArgumentException("Pagination request offset should be >= 0, was " + offset + ".");
        }
        if (limit < 1) {
            throw new IllegalArgumentException("Pagination request limit should be >= 1, was " + limit + ".");
        }
    }
}
