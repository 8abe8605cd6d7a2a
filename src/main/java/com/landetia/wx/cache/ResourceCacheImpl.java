package com.landetia.wx.cache;

import com.landetia.platform.sdk.Resource;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * {@link ResourceCache} in memory, safe for concurrent use.
 *
 * @param <T> type of the resources
 */
public class ResourceCacheImpl<T extends Resource> implements ResourceCache<T> {

    /**
     * A ConcurrentHashMap rejects null keys and values: a resource with a null id, or a lookup
     * with a null id, throws NullPointerException.
     */
    private final Map<String, T> resources = new ConcurrentHashMap<>();

    @Override
    public Optional<T> getFromCache(final String id) {
        return Optional.ofNullable(resources.get(id));
    }

    @Override
    public void addToCache(final T resource) {
        resources.put(resource.getId(), resource);
    }
}
