package com.landetia.platform.rs;

/**
 * Contains offset pagination query parameters. This class should be used when the target of API call
 * is to get a slice from a data set.
 *
 * @param <T> class of objects that are paginated, used mostly to make return types explicitly typed.
 */
public class SliceOffsetPaginationWebRequest<T> extends OffsetPaginationWebRequest<T> {

    /**
     * No-arg constructor used when the JAX-RS runtime fills the query parameters.
     */
    public SliceOffsetPaginationWebRequest() {
    }

    public SliceOffsetPaginationWebRequest(int offset, int limit) {
        super(offset, limit);
    }
}
