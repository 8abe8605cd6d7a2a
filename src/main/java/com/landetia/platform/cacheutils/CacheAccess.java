package com.landetia.platform.cacheutils;

import java.io.Serializable;
import java.util.concurrent.Callable;

/**
 * Helper for caching values and errors per key.
 */
public interface CacheAccess<K extends Serializable, V> {

    /**
     * Gets the value from the cache. If it's not present, runs the given function to get it. Only
     * one thread will be running the callable for a particular key at one time. Others will wait for
     * the result.
     * 
     * @param cacheLoader
     *            function to get the value if it's not cached, may be null in which case any missing
     *            value causes exception
     * @throws RuntimeException
     *             this is rethrown, if thrown by the cache loader
     * @throws CacheLoaderException
     *             wrapper exception for any checked exceptions thrown by the cache loader
     * 
     */
    V getCached(K key, Callable<V> cacheLoader);
    
    /** Puts given key, value pair in the cache; overwrites any existing value for the key. */
    public void putResult(K key, V value);
    
    /**
     * Puts given exception in the cache for the key; overwrites
     * any existing value for the key. If the cache is configured to not cache errors,
     * does nothing.
     */
    public void putError(K key, RuntimeException error);

}
