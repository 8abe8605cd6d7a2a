package com.landetia.platform.cacheutils;

import java.io.Serializable;

/**
 * Wraps either a result or an error from a cache access.
 *
 * @param <T> type of result
 */
final class ResultOrError<T> implements Serializable {

    private static final long serialVersionUID = 1L;
    
    private final T result;
    private final RuntimeException error;

    /**
     * At most one of the two is non-null. A null result with no error is a valid cached null.
     */
    private ResultOrError(T result, RuntimeException error) {
        if (error != null && result != null) {
            throw new IllegalStateException("Only one of error or result can be non-null");
        }
        
        this.result = result;
        this.error = error;
    }
    
    public static <T> ResultOrError<T> ofResult(T result) {
        return new ResultOrError<T>(result, null);
    }
    
    public static <T> ResultOrError<T> ofError(RuntimeException error) {
        return new ResultOrError<T>(null, error);
    }
    
    /**
     * @return wrapped result
     * @throws RuntimeException the wrapped error, if it's non-null
     */
    public T get() {
        if (error != null) {
            // The same exception instance is thrown to every caller that reads this entry.
            throw error;
        }
        
        return result;
    }
    
}
