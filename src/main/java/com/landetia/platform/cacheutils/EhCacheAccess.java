package com.landetia.platform.cacheutils;

import java.io.Serializable;

import net.sf.ehcache.Ehcache;
import net.sf.ehcache.Element;

/**
 * EHCache implementation of {@link CacheAccess}.
 */
public final class EhCacheAccess<K extends Serializable, V> extends CacheAccessBase<K, V> {

    /**
     * Elements hold ResultOrError wrappers, not raw values.
     */
    private final Ehcache cache;
    private final int errorTimeToLiveSeconds;

    /**
     * Creates a CacheAccess for the given EHCache.
     * @param cache
     * @param  errorTimeToLiveSeconds number of seconds after which an error expires and the next
     * call with that key will attempt to retrieve value again instead of having a cached exception,
     * 0 or less to not cache errors
     */    
    public EhCacheAccess(Ehcache cache, int errorTimeToLiveSeconds) {
        this.cache = cache;
        this.errorTimeToLiveSeconds = errorTimeToLiveSeconds;
    }

    @Override
    protected String getCacheName() {
        return cache.getName();
    }

    @Override
    protected ResultOrError<V> getValue(K key) {
        Element element = this.cache.get(key);
        if (element != null) {
            @SuppressWarnings("unchecked")
            ResultOrError<V> value = (ResultOrError<V>) element.getObjectValue();
            return value;
        }
        return null;
    }

    @Override
    public void putResult(K key, V value) {
        // With assertions on, rejects a non-serializable result, because the element is stored in
        // the cache and may be serialized there.
        assert value == null || (value instanceof Serializable);
        super.putResult(key, value);
    }

    @Override
    protected void putValue(K key, ResultOrError<V> resultOrError) {
        // Results get the cache's configured expiry; only errors get their own time to live.
        Element element = new Element(key, resultOrError);
        this.cache.put(element);
    }

    @Override
    public void putError(K key, RuntimeException e) {
        // With a value of 0 or less, errors are never stored, so every call after a failure runs
        // the loader again.
        if (errorTimeToLiveSeconds > 0) {
            Element element = new Element(key, ResultOrError.<V>ofError(e));
            // Example: a value of 30 makes the error expire after 30 seconds, and the next call
            // then loads again.
            element.setTimeToLive(errorTimeToLiveSeconds);
            this.cache.put(element);
        }
    }
    
}
