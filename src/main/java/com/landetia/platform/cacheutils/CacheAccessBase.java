/*
 * Implements the read-through path of CacheAccess: getCached checks the cache, then serializes
 * loading per cache name and key through a lock from the shared static LockMap, checks again,
 * calls the loader and stores its result or error. Subclasses supply storage through getValue,
 * putValue and getCacheName, while putResult and putError wrap values in ResultOrError.
 */
package com.landetia.platform.cacheutils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

public abstract class CacheAccessBase<K extends Serializable, V> implements CacheAccess<K,V> {

    private static final long LOCK_TIMEOUT_SECONDS = 60L;
    
    private static final LockMap LOCK_MAP = new LockMap();

    @Override
    public V getCached(K key, Callable<V> cacheLoader) {
        // A cached error is rethrown by get rather than returned.
        ResultOrError<V> v = getValue(key);
        if (v != null) {
            return v.get();
        }
        // Including the cache name keeps equal keys in different caches from sharing a lock.
        List<Object> lockKey = Arrays.asList(getCacheName(), key);
        Lock lock = LOCK_MAP.getLock(lockKey);
        boolean gotLock = false;
        try {
            // If the 60-second wait times out or is interrupted, loading still proceeds without
            // the lock.
            gotLock = lock.tryLock(LOCK_TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // proceed without the lock
        } finally {
            if (!gotLock) {
                // we'll still proceed with loading the value since we didn't get the lock 
                // so ensure anyone else trying to get the lock and wait for it doesn't do it forever
                LOCK_MAP.freeLock(lockKey);
            } 
        }
        try {
            // Checked again because another thread may have stored the value while this one
            // waited.
            v = getValue(key);
            if (v != null) {
                return v.get();
            }
            V value;
            try {
                value = cacheLoader.call();
            } catch (RuntimeException e) {
                // always propagate runtime exception
                putError(key, e);
                throw e;
            } catch (Exception e) {
                // wrap checked exceptions into an unchecked one
                CacheLoaderException wrapped = new CacheLoaderException(e);
                putError(key, wrapped);
                throw wrapped;
            }
            // A null loader result is cached too, so later calls return null without loading
            // again.
            putResult(key, value);
            return value;
        } finally {
            if (gotLock) {
                LOCK_MAP.freeLock(lockKey);                
                lock.unlock();
            }
        }
    }

    @Override
    public void putResult(K key, V value) {
        putValue(key, ResultOrError.<V>ofResult(value));
    }

    @Override
    public void putError(K key, RuntimeException e) {
        putValue(key, ResultOrError.<V>ofError(e));
    }
    
    /**
     * Returns null on a miss; getCached treats any non-null wrapper as a hit.
     */
    protected abstract ResultOrError<V> getValue(K key);
    
    protected abstract void putValue(K key, ResultOrError<V> resultOrError);
    
    protected abstract Object getCacheName();
    
}
