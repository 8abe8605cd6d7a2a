/*
 * Checks two cache wrappers behind one interface. The Guava-backed one must run the loader only
 * once when two threads ask for the same key at the same time. The Ehcache-backed one must store a
 * loader failure and throw that same exception again to later callers, without loading again.
 */
package com.landetia.platform.cacheutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import com.google.common.cache.CacheBuilder;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;

class CacheAccessTest {

    @Test
    void valueIsLoadedOnceForConcurrentCallers() throws Exception {
        CacheAccess<String, String> access = new GuavaCacheAccess<>(CacheBuilder.newBuilder().build(), false);
        AtomicInteger loads = new AtomicInteger();
        Runnable get = () -> assertEquals("60.17,24.94", access.getCached("helsinki", () -> {
            loads.incrementAndGet();
            // The 200 ms load keeps the first caller inside the loader while the other thread
            // asks, so a second load would show up in the count.
            Thread.sleep(200);
            return "60.17,24.94";
        }));
        Thread other = new Thread(get);
        other.start();
        get.run();
        other.join();
        assertEquals(1, loads.get());
    }

    @Test
    void ehCacheKeepsLoaderErrorsForTheirTimeToLive() {
        CacheManager manager = CacheManager.create();
        // A uniquely named cache of 100 entries whose time to live and idle time are 600 seconds
        // each, so the cache itself won't expire the entry during the test.
        Cache cache = new Cache("stations-" + System.nanoTime(), 100, false, false, 600, 600);
        manager.addCache(cache);
        try {
            CacheAccess<String, String> access = new EhCacheAccess<>(cache, 60);
            AtomicInteger loads = new AtomicInteger();
            CacheLoaderException first = assertThrows(CacheLoaderException.class, () -> access.getCached("x", () -> {
                loads.incrementAndGet();
                throw new IOException("station list unavailable");
            }));
            CacheLoaderException second = assertThrows(CacheLoaderException.class, () -> access.getCached("x", () -> "late"));
            // The second call gets back the very same exception object, and its own loader never
            // runs.
            assertSame(first, second);
            assertEquals(1, loads.get());
        } finally {
            // Removes the cache from the process-wide manager so the test leaves nothing behind.
            manager.removeCache(cache.getName());
        }
    }
}
