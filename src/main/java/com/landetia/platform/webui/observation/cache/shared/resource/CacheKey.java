package com.landetia.platform.webui.observation.cache.shared.resource;

/**
 * Identifies a cached series; CacheKeyImpl compares keys only by the string from getKey.
 */
public interface CacheKey {
    
    /** @return underlying key instance */
    String getKey();
    
    /** @return underlying key instance as source name (station). */
    String getSourceName();
}
