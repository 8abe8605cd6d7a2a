package com.landetia.wx.cache;

import com.landetia.platform.sdk.Resource;

import java.util.Optional;

/**
 * Resources of the platform kept by id.
 *
 * @param <T> type of the resources
 */
public interface ResourceCache<T extends Resource> {

    /**
     * @return the resource kept under the id, if any
     */
    Optional<T> getFromCache(String id);

    /**
     * Keeps the resource under its id, replacing the one kept before.
     */
    void addToCache(T resource);
}
