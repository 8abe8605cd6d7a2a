package com.landetia.platform.sdk.query;

/**
 * Interface for query criteria that can be used to filter results of a query. If parameters in the criteria are not set
 * by implementing class, it means no filtering is done with regard to that field.
 *
 */
public interface QueryCriteria<T extends QueryCriteria> {

    /**
     * @param limit Limit result to a maximum size
     * @return The current criteria object
     */
    T limitTo(int limit);

    /**
     * @return The limit to the result size.
     */
    int getLimit();

    /** Validates the criteria. */
    void validate();
}
