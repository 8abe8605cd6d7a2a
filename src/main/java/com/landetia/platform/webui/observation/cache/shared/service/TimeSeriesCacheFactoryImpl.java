package com.landetia.platform.webui.observation.cache.shared.service;

import com.landetia.platform.webui.observation.cache.shared.resource.DataValuesTypeCacheValue;
import com.landetia.platform.webui.observation.shared.resource.TimeProvider;
import com.landetia.wx.common.shared.JxClockImpl;

/**
 * This class is a singleton implementation for TimeSeriesCache factory.
 *
 */
public final class TimeSeriesCacheFactoryImpl implements TimeSeriesCacheFactory<DataValuesTypeCacheValue> {

    private TimeSeriesCacheFactoryImpl() {
        // Private constructor
    }
    
    /**
     * This private class is used to init singleton when ready
     *
     */
    private static class TimeSeriesCacheFactoryImplHolder {
        /**
         * Initialization-on-demand holder: the JVM creates INSTANCE only when the holder class is
         * first touched, so the singleton is lazy and thread-safe without locking.
         */
        public static final TimeSeriesCacheFactoryImpl INSTANCE = new TimeSeriesCacheFactoryImpl();
    }

    /**
     * This method provides TimeSeriesCacheFactory singleton
     * @return TimeSeriesCacheFactory singleton
     */
    public static TimeSeriesCacheFactory<DataValuesTypeCacheValue> get() {
        return TimeSeriesCacheFactoryImplHolder.INSTANCE;
    }

    @Override
    public TimeSeriesCache<DataValuesTypeCacheValue> createTimeSeriesCache(TimeProvider<DataValuesTypeCacheValue> timeProvider,
            int cacheDuration) {
        // The cacheDuration passed in is used as the default expiry in milliseconds for every span
        // stored in the new cache.
        return new TimeSeriesCacheImpl<DataValuesTypeCacheValue>(timeProvider, JxClockImpl.get(), cacheDuration);

    }
}
