package com.landetia.platform.cacheutils;

import com.google.common.cache.Cache;

import java.io.Serializable;

public final class GuavaCacheAccess<K extends Serializable, V> extends CacheAccessBase<K, V> {

    private final Cache<K, V> cache;

    /**
     * When false, failed loads aren't stored and the next call tries again.
     */
    private boolean cacheErrors = false;

    /**
     * Creates a CacheAccess for the given Guava cache.
     * @param cacheErrors whether errors should be cached  
     */    
    public GuavaCacheAccess(Cache<K, V> cache, boolean cacheErrors) {
        this.cache = cache;
        this.cacheErrors = cacheErrors;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected ResultOrError<V> getValue(K key) {
        return (ResultOrError<V>) cache.getIfPresent(key);
    }

    // the cache actually holds ResultOrError wrappers in place of V
    @SuppressWarnings("unchecked")
    @Override
    protected void putValue(K key, ResultOrError<V> resultOrError) {
        // Unchecked cast only: generic types are erased at runtime, so the wrapper itself goes
        // into the cache.
        cache.put(key, (V) resultOrError);
    }

    @Override
    public void putError(K key, RuntimeException e) {
        if (cacheErrors) {
            super.putError(key, e);
        }
    }
    
    @Override
    protected Object getCacheName() {
        // The cache object itself acts as the name, so lock keys tell caches apart by identity.
        return cache;
    }
    
}
