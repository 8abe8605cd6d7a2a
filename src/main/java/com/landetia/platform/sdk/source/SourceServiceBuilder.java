package com.landetia.platform.sdk.source;

import com.landetia.platform.sdk.internal.AbstractServiceBuilder;

import javax.validation.constraints.Min;

/**
 * Both cache limits are passed unchanged to the service cache; a size of 0 means nothing is kept.
 */
public final class SourceServiceBuilder extends AbstractServiceBuilder<SourceService, SourceServiceBuilder> {

    /**
     * Configuration property controlling how many entries maximum will be cached.
     */
    @Min(0)
    private long maximumCacheSize = 5_000L;

    /**
     * Configuration property controlling how many hours cache entries will be kept.
     */
    @Min(0)
    private int hoursToCache = 6;

    @Override
    protected SourceServiceBuilder builder() {
        return this;
    }

    @Override
    public SourceService build() {
        // Each build creates a new endpoint proxy and a separate, empty cache.
        return new SourceServiceImpl(create(SourceServiceEndpoint.class), maximumCacheSize, hoursToCache);
    }

    /**
     * Configure maximum size of cache, default 5000.
     *
     * @param maxSize
     *     Maximum number of entries cached.
     * @return builder
     */
    public SourceServiceBuilder maximumCacheSize(long maxSize) {
        this.maximumCacheSize = maxSize;
        return this;
    }

    /**
     * Configure how long cache entries are kept.
     *
     * @param hoursToCache
     *     Hours to keep cache entries, default is 6.
     * @return builder
     */
    public SourceServiceBuilder hoursToCache(int hoursToCache) {
        this.hoursToCache = hoursToCache;
        return this;
    }
}
