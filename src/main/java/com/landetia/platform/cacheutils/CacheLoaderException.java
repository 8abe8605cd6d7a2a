package com.landetia.platform.cacheutils;

/**
 * Wrapper for unhandled checked exceptions thrown by the {@link java.util.concurrent.Callable} given
 * to the {@link CacheAccess#getCached(java.io.Serializable, java.util.concurrent.Callable)} method.
 */
public class CacheLoaderException extends RuntimeException {

    /**
     * Thrown from getCached and also stored in the cache, so later calls for the key rethrow it.
     */
    public CacheLoaderException(Throwable cause) {
        super(cause);
    }
    
    public CacheLoaderException(String msg) {
        super(msg);
    }
    
}
