package com.landetia.platform.webui.observation.cache.shared.service;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.platform.webui.observation.cache.shared.resource.CacheKey;
import com.landetia.platform.webui.observation.cache.shared.resource.CacheResult;
import com.landetia.platform.webui.observation.cache.shared.resource.CacheValue;
import com.landetia.platform.webui.observation.shared.resource.TimeRange;

import java.util.List;
import java.util.Map;

/**
 * This interface defines methods for time series cache data.
 * @param <T> Type of cache value
 */
public interface TimeSeriesObsCache<T extends CacheValue> {

    /**
     * Gets all the cache content for a specific cache key and time frame.
     * @param cacheKey - key of the cache.
     * @param startTime of the last cache.
     * @param endTime of the last cache.
     * @return time frame based cache object.
     */
    TimeRange<CacheResult<T>> getAllContentFor(CacheKey cacheKey, JxDateTime startTime, JxDateTime endTime);

    /**
     * Gets all the cache content for a specific cache keys(List of stations) and time frame.
     * @param cacheKeys - list of stations.
     * @param startTime of the last cache.
     * @param endTime of the last cache.
     * @return time frame based cache object.
     */
    TimeRange<Map<CacheKey, CacheResult<T>>> getAllContentFor(List<CacheKey> cacheKeys, JxDateTime startTime, JxDateTime endTime);

    /**
     * Updates the cache for a specific cache key.
     * @param timeRange - Newly received cache details.
     * @param cacheKey, key of the cache.
     */
    void putAllContentFor(TimeRange<List<T>> timeRange, CacheKey cacheKey);

    /**
     * Returns the current station names.
     * @return List of station names
     */
    List<String> getCurrentStationNames();

    /**
     * Update the Cache Locations with the given station names
     * @param stationNames new station names
     */
    void updateCacheLocationsWith(List<String> stationNames);

    /**
     * 
     * @param endTime current interval's end time
     * @param lastReceivedTime JxDateTime last received time
     * @return JxDateTime of the startTime of interval
     */
    JxDateTime getStartOfIntervalFor(JxDateTime endTime, JxDateTime lastReceivedTime);

    /**
     * Clears the entire data cache for all sites
     */
    void clearCache();

    /**
     * False when no TimeSeriesCacheFactory is set; then reads report the whole range missing and
     * writes are ignored.
     */
    boolean isEnabled();
}
