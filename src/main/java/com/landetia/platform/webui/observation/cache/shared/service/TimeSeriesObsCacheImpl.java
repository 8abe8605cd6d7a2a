/*
 * Keeps one time-series cache per key string in a map, builds each one lazily through the factory
 * on first read or write of that key, and forwards range reads and writes to it. The cache counts
 * as enabled only while a non-null factory is set. When it is disabled, reads report the whole
 * requested range as missing with no values, and writes are dropped. The public methods that reach
 * the map or the station list are synchronized on this object. getStartOfIntervalFor is separate
 * arithmetic that derives a request window from the granularity and maximum-span settings.
 */
package com.landetia.platform.webui.observation.cache.shared.service;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.jx.core.time.JxDateTimePair;
import com.landetia.platform.webui.observation.cache.shared.resource.CacheKey;
import com.landetia.platform.webui.observation.cache.shared.resource.CacheResult;
import com.landetia.platform.webui.observation.cache.shared.resource.CacheValue;
import com.landetia.platform.webui.observation.shared.resource.TimeProvider;
import com.landetia.platform.webui.observation.shared.resource.TimeRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

/**
 * This class implements methods for time series cache data.
 * @param <T> Type of cache value.
 *
 */
public class TimeSeriesObsCacheImpl<T extends CacheValue> implements TimeSeriesObsCache<T> {

    /**
     * The logger for this class.
     */
    private static final Logger LOG = Logger.getLogger(TimeSeriesObsCacheImpl.class.getName());

    /**
     * Keyed by CacheKey.getKey(). It is null until a non-null factory is set, and each such set
     * replaces it with a fresh empty map.
     */
    private Map<String, TimeSeriesCache<T>> internalCache;

    /**
     * This field is use for the Cache management. Use to define the station locations
     */
    private final List<String> stationNames;

    /**
     * When non-null, it is handed to each series created afterwards in place of the capacity
     * below. Series that already exist keep what they were given.
     */
    private MemoryChecker memoryChecker = null;

    /**
     * Seconds. Multiplied by 1000 to give each new series its default expiry in milliseconds.
     */
    private int observationsCacheTimeSpan;

    /**
     * Seconds stepped back from the last received time, or from the end time, in
     * getStartOfIntervalFor. Zero or below is treated as 1.
     */
    private int cacheTimeGranularity;

    /**
     * Seconds limit on the window returned by getStartOfIntervalFor. Zero or below falls back to
     * 600.
     */
    private int maximumRequestTimeSpan;

    private TimeSeriesCacheFactory<T> timeSeriesCacheFactory;

    /**
     * Written only by setTimeSeriesCacheFactory, so it always matches whether the factory is
     * non-null.
     */
    private boolean enabled = false;

    /**
     * Given to setCapacity on each new series only when no memory checker is set. In
     * TimeSeriesCacheImpl, zero or below means no limit.
     */
    private int timeSeriesCacheCapacity = 0;

    /**
     * Default constructors of class TimeSeriesObsCacheImpl
     */
    public TimeSeriesObsCacheImpl() {
        // Only the station list is allocated here. The internal map stays null until a factory is
        // set, so this form starts disabled.
        stationNames = new ArrayList<String>();
    }
    
    /**
     * Constructor of class TimeSeriesObsCacheImpl
     * @param timeSeriesCacheFactory TimeSeriesCacheFactory<T>
     * @param observationsCacheTimeSpan int seconds
     * @param cacheTimeGranularity int seconds
     * @param maximumRequestTimeSpan int seconds
     */
    public TimeSeriesObsCacheImpl(TimeSeriesCacheFactory<T> timeSeriesCacheFactory, int observationsCacheTimeSpan,
                    int cacheTimeGranularity, int maximumRequestTimeSpan) {
        this();
        // Set first so that enabling and map allocation happen before the numeric settings are
        // stored.
        setTimeSeriesCacheFactory(timeSeriesCacheFactory);
        setCacheTimeGranularity(cacheTimeGranularity);
        setObservationsCacheTimeSpan(observationsCacheTimeSpan);
        setMaximumRequestTimeSpan(maximumRequestTimeSpan);
    }

    /**
     * Sets the memory checker
     * @param memoryChecker MemoryChecker
     */
    public void setMemoryChecker(MemoryChecker memoryChecker) {
        this.memoryChecker = memoryChecker;
    }

    /**
     * Sets the time series cache capacity.
     * @param timeSeriesCacheCapacity int capacity
     */
    public void setTimeSeriesCacheCapacity(int timeSeriesCacheCapacity) {
        this.timeSeriesCacheCapacity = timeSeriesCacheCapacity;
    }
    
    /**
     * Sets the observations cache time span.
     * @param observationsCacheTimeSpan int seconds
     */
    public void setObservationsCacheTimeSpan(int observationsCacheTimeSpan) {
        this.observationsCacheTimeSpan = observationsCacheTimeSpan;
    }

    /**
     * Sets cache time grandularity
     * @param cacheTimeGranularity int seconds
     */
    public void setCacheTimeGranularity(int cacheTimeGranularity) {
        this.cacheTimeGranularity = cacheTimeGranularity;
    }

    /**
     * Sets mxmum request time span
     * @param maximumRequestTimeSpan int seconds
     */
    public void setMaximumRequestTimeSpan(int maximumRequestTimeSpan) {
        this.maximumRequestTimeSpan = maximumRequestTimeSpan;
    }
    
    public synchronized void setTimeSeriesCacheFactory(TimeSeriesCacheFactory<T> timeSeriesCacheFactory) {
        this.timeSeriesCacheFactory = timeSeriesCacheFactory;
        this.enabled = timeSeriesCacheFactory != null;
        if (enabled) {
            // A non-null set discards every existing series and its data. A null set keeps the old
            // map but makes it unreachable through the public methods.
            setInternalCache(new HashMap<String, TimeSeriesCache<T>>());
        }
    }

    @Override
    public synchronized TimeRange<CacheResult<T>> getAllContentFor(CacheKey cacheKey, JxDateTime startTime, JxDateTime endTime) {
        if (enabled) {
            // A key seen for the first time gets a new empty series, so its result lists the whole
            // request as missing.
            TimeSeriesCache<T> series = getSeriesFor(cacheKey.getKey());
            // The NoEx variant evicts expired spans and reports gaps in the result instead of
            // throwing RangeMissingException.
            CacheResult<T> cacheValues = series.getValuesForRangeNoEx(startTime, endTime);
            return new TimeRange<CacheResult<T>>(startTime, endTime, cacheValues);
        } else {
            return fakeMissing(startTime, endTime);
        }
    }

    /**
     * Mirrors a cold cache: an empty value list and a single missing pair covering startTime to
     * endTime.
     */
    private TimeRange<CacheResult<T>> fakeMissing(JxDateTime startTime, JxDateTime endTime) {
        List<T> cacheValues = new ArrayList<T>();
        List<JxDateTimePair> missingRanges = new ArrayList<JxDateTimePair>();
        JxDateTimePair pair = new JxDateTimePair(startTime, endTime);
        missingRanges.add(pair);
        CacheResult<T> result = new CacheResult<T>(cacheValues, missingRanges);
        return new TimeRange<CacheResult<T>>(startTime, endTime, result);
    }

    @Override
    public synchronized TimeRange<Map<CacheKey, CacheResult<T>>> getAllContentFor(List<CacheKey> cacheKeys, JxDateTime startTime,
                    JxDateTime endTime) {
        if (enabled) {
            Map<CacheKey, CacheResult<T>> map = new HashMap<CacheKey, CacheResult<T>>();
            for (CacheKey cacheKey : cacheKeys) {
                // Reuses the single-key path; the re-entry onto this monitor is allowed because
                // Java locks are reentrant. A key repeated in the list overwrites its own entry.
                TimeRange<CacheResult<T>> stationTimeBoundObject = getAllContentFor(cacheKey, startTime, endTime);
                map.put(cacheKey, stationTimeBoundObject.getObject());
            }

            return new TimeRange<Map<CacheKey, CacheResult<T>>>(startTime, endTime, map);
        } else {
            return fakeMissing(cacheKeys, startTime, endTime);
        }
    }

    private TimeRange<Map<CacheKey, CacheResult<T>>> fakeMissing(List<CacheKey> cacheKeys, JxDateTime startTime, JxDateTime endTime) {
        List<T> cacheValues = new ArrayList<T>();
        List<JxDateTimePair> missingRanges = new ArrayList<JxDateTimePair>();
        JxDateTimePair pair = new JxDateTimePair(startTime, endTime);
        // One CacheResult instance is shared by every key in the map.
        missingRanges.add(pair);
        CacheResult<T> result = new CacheResult<T>(cacheValues, missingRanges);

        Map<CacheKey, CacheResult<T>> map = new HashMap<CacheKey, CacheResult<T>>();
        for (CacheKey cacheKey : cacheKeys) {
            map.put(cacheKey, result);
        }

        return new TimeRange<Map<CacheKey, CacheResult<T>>>(startTime, endTime, map);
    }

    @Override
    public synchronized List<String> getCurrentStationNames() {
        // Returns the live list rather than a copy, so a later updateCacheLocationsWith changes
        // what a caller already holds.
        return stationNames;
    }

    @Override
    public synchronized void updateCacheLocationsWith(List<String> newStationNames) {
        // Refilled in place so that holders of the list see the new names. No series are created
        // or removed here.
        stationNames.clear();
        for (String stationName : newStationNames) {
            stationNames.add(stationName);
        }
    }

    @Override
    public synchronized void putAllContentFor(TimeRange<List<T>> timeRange, CacheKey cacheKey) {
        if (enabled) {
            TimeSeriesCache<T> series = getSeriesFor(cacheKey.getKey());
            // Replaces the span from start to end with these values, using the series' default
            // expiry. TimeSeriesCacheImpl throws if start is not before end.
            series.setValues(timeRange.getStartTime(), timeRange.getEndTime(), timeRange.getObject());
        }
    }

    @Override
    public JxDateTime getStartOfIntervalFor(JxDateTime endTime, JxDateTime lastReceivedTime) {
        // Example: with granularity 60, maximum 600, end 10:00:00 and last received 09:50:00, the
        // start is first 09:49:00. The 660 s window is over 600, so it becomes 09:50:00.
        int intervalTimeSpanInSecs = cacheTimeGranularity;
        if (intervalTimeSpanInSecs <= 0) {
            intervalTimeSpanInSecs = 1;
        }

        int maxRequestTimeSpanSecs = maximumRequestTimeSpan;
        if (maxRequestTimeSpanSecs <= 0) {
            maxRequestTimeSpanSecs = 600;
        }

        JxDateTime startTime;
        if (lastReceivedTime != null) {
            // The window opens one granularity before the last received time.
            startTime = lastReceivedTime.minusSeconds(intervalTimeSpanInSecs);
            // A last received time later than end would invert the window, so the start falls back
            // to one granularity before end.
            if (startTime.isAfter(endTime)) {
                LOG.warning("Start time " + startTime + " is after end time " + endTime);
                startTime = endTime.minusSeconds(intervalTimeSpanInSecs);
            }
        } else {
            // Without a last received time the window is just one granularity long.
            startTime = endTime.minusSeconds(intervalTimeSpanInSecs);
        }

        // Check that startTime does not exceed ToD - max request time span

        if (endTime.getMillis() - startTime.getMillis() > maxRequestTimeSpanSecs * 1000) {
            LOG.warning("Interval between start time " + startTime + " and end time " + endTime + " is too long. Max is "
                            + maxRequestTimeSpanSecs + "s");
            // Clamps the window to the maximum span ending at endTime.
            startTime = endTime.minusSeconds(maxRequestTimeSpanSecs);
        }

        return startTime;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void clearCache() {
        if (this.enabled) {

            // Each series is emptied before the map is cleared, so references held elsewhere end
            // up empty too. Nothing happens while disabled.
            for (TimeSeriesCache<T> value : getInternalCache().values()) {
                value.clear();
            }
            getInternalCache().clear();
        }
    }

    /**
     * Gets the internal cache.
     * @return internal cache.
     */
    protected Map<String, TimeSeriesCache<T>> getInternalCache() {
        return internalCache;
    }

    /**
     * Sets the internal cache.
     * @param internalCache timeSeriesCache.
     */
    protected void setInternalCache(Map<String, TimeSeriesCache<T>> internalCache) {
        this.internalCache = internalCache;
    }

    /**
     * Gets the series for station.
     * @param key station.
     * @return series.
     */
    protected TimeSeriesCache<T> getSeriesFor(String key) {
        // Lookup and insert together are not atomic. Every caller in this class runs under this
        // object's monitor.
        TimeSeriesCache<T> series = getInternalCache().get(key);
        if (series == null) {
            series = constructCacheLocation(key);
        }
        return series;
    }

    /**
     * Create TimeSeriesCache for the station.
     * @param key station id.
     * @return series.
     */
    protected TimeSeriesCache<T> constructCacheLocation(String key) {

        // Runs once per key until the map is replaced or cleared.
        LOG.info("constructCacheLocation for " + key);

        /*
         * An implementation of a CacheValueTimeProvider must exist for the various Cache values that will be stored
         */
        TimeSeriesCache<T> series = timeSeriesCacheFactory.createTimeSeriesCache(
                new CacheValueTimeProvider<T>(), (observationsCacheTimeSpan * 1000));
        
        // A memory checker takes precedence; capacity is set only when there is none.
        if (memoryChecker != null) {
            series.setMemoryChecker(memoryChecker);
        } else {
            series.setCapacity(timeSeriesCacheCapacity);
        }
        
        // Registering the series makes later lookups for the key reuse it.
        getInternalCache().put(key, series);
        return series;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Data value time provider.
     * 
     * @param <C> Inherited cache value
     */
    protected static class CacheValueTimeProvider<C extends CacheValue> implements TimeProvider<C> {

        /**
         * {@inheritDoc}
         */
        @Override
        public JxDateTime getTime(C t) {
            // This timestamp becomes the data-map key inside the series, so in TimeSeriesCacheImpl
            // values with equal timestamps keep only the last one put.
            return t.getTimestampOfUnderlyingData();
        }
    }
}
