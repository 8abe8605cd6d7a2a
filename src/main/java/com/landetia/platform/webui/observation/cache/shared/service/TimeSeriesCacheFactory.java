package com.landetia.platform.webui.observation.cache.shared.service;

import com.landetia.platform.webui.observation.cache.shared.resource.CacheValue;
import com.landetia.platform.webui.observation.shared.resource.TimeProvider;

/**<p>Title: TimeSeriesCacheFactory</p>
   <p>Description: This interface definition applies to any factory implementation used to create
                  time series caches of CacheValue instances</p>
*/          
public interface TimeSeriesCacheFactory<T extends CacheValue>{

    /** Provides a time series cache based on a provider and a specified capacity. */
    TimeSeriesCache<T> createTimeSeriesCache(final TimeProvider<T> aProvider, int aCapacity);
}
