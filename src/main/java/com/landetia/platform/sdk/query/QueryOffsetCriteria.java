package com.landetia.platform.sdk.query;

/**
 * Interface for criteria that allows paging with offset values.
 *
 */
public interface QueryOffsetCriteria<T extends QueryOffsetCriteria> extends QueryCriteria<T> {

    /**
     * @param offset Start offset of the query. The results started from the first are ignored.
     * @return The current criteria object
     */
    T offsetBy(int offset);

    /**
     * @return The offset value
     */
    int getOffset();
}
