package com.landetia.wx.common.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A map whose entries are forgotten a given number of seconds after they were cached.
 *
 * @param <K> key type
 * @param <V> value type
 */
public class SimpleInMemoryCache<K, V> {

    private final long timeToLiveMillis;

    /**
     * Expired entries are only removed when they are read, so a key that is never asked for again
     * stays in the map.
     */
    private final Map<K, Entry<V>> entries = new ConcurrentHashMap<>();

    /**
     * @param timeToLiveInSeconds how long a cached value is given out
     */
    public SimpleInMemoryCache(final int timeToLiveInSeconds) {
        // The multiplication is done in long so large values do not overflow int, e.g. 3,000,000 s
        // gives 3,000,000,000 ms.
        this.timeToLiveMillis = timeToLiveInSeconds * 1000L;
    }

    public void cache(final K key, final V value) {
        // The expiry is fixed when the value is stored. Caching the same key again replaces the
        // entry and restarts its time.
        entries.put(key, new Entry<>(value, System.currentTimeMillis() + timeToLiveMillis));
    }

    /**
     * @return the value cached under the key, or null when there is none or it is older than the time to live
     */
    public V getFromCache(final K key) {
        final Entry<V> entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        // An entry is still given out in the very millisecond it expires, because only a strictly
        // earlier expiry counts.
        if (entry.expires < System.currentTimeMillis()) {
            // Removes only this entry, so a value that another thread cached again in the meantime
            // is kept.
            entries.remove(key, entry);
            return null;
        }
        return entry.value;
    }

    private static final class Entry<V> {

        private final V value;

        private final long expires;

        Entry(final V value, final long expires) {
            this.value = value;
            this.expires = expires;
        }
    }
}
