package com.landetia.platform.cacheutils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Hands out one lock per key: callers asking for the same key get the same lock until the key's
 * entry is freed.
 */
final class LockMap {

    private final ConcurrentMap<Object, Lock> locks = new ConcurrentHashMap<>();

    /**
     * Returns the lock of the key, creating it if there is none.
     */
    public Lock getLock(Object key) {
        // computeIfAbsent is atomic, so two threads asking for a new key at the same time get the
        // same lock.
        return locks.computeIfAbsent(key, k -> new ReentrantLock());
    }

    /**
     * Drops the key's entry; the next getLock for the key creates a new lock.
     */
    public void freeLock(Object key) {
        // Removal does not check whether the lock is held. A getLock after this returns a new
        // lock, different from the one a thread may still hold.
        locks.remove(key);
    }

}
