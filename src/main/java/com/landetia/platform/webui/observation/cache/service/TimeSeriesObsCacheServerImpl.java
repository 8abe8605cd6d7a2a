package com.landetia.platform.webui.observation.cache.service;

import com.landetia.platform.webui.observation.cache.shared.resource.DataValuesTypeCacheValue;
import com.landetia.platform.webui.observation.cache.shared.service.MemoryChecker;
import com.landetia.platform.webui.observation.cache.shared.service.TimeSeriesCacheFactoryImpl;
import com.landetia.platform.webui.observation.cache.shared.service.TimeSeriesObsCacheImpl;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Observation cache implementation configured from the observation cache utils.
 */
@Component
public class TimeSeriesObsCacheServerImpl extends TimeSeriesObsCacheImpl<DataValuesTypeCacheValue> {

	private final ObservationCacheUtils observationCacheUtils;

	/**
	 * Primary constructor.
	 * 
	 * @param observationCacheUtils
	 *            observation cache utils
	 */
	@Autowired
	public TimeSeriesObsCacheServerImpl(final ObservationCacheUtils observationCacheUtils) {
		this.observationCacheUtils = observationCacheUtils;
	}

	@PostConstruct
	public void init() {
		// Set cache factory
		setTimeSeriesCacheFactory(TimeSeriesCacheFactoryImpl.get());
		// Set the time granularity of the cache.
		setCacheTimeGranularity(observationCacheUtils.getTimeGranularity());
		// Set the time span of observations kept in the cache
		setObservationsCacheTimeSpan(observationCacheUtils.getObservationsTimeSpan());

		setMaximumRequestTimeSpan(observationCacheUtils.getMaximumRequestTimeSpan());

		final int freeMemoryAllowed = observationCacheUtils.getFreeMemoryAllowed();
		final int minFreeMemoryAllowed = observationCacheUtils.getMinFreeMemoryAllowed();

		// If valid free memory limits are configured, a memory checker is used
		if (minFreeMemoryAllowed > 0 && freeMemoryAllowed > minFreeMemoryAllowed) {
			final MemoryChecker memoryChecker = new MemoryChecker(new MemoryProviderImpl());
			memoryChecker.setFreeMemoryAllowed(freeMemoryAllowed);
			memoryChecker.setMinFreeMemoryAllowed(minFreeMemoryAllowed);
			setMemoryChecker(memoryChecker);
		} else { // cache item count capacity is used
			setTimeSeriesCacheCapacity(observationCacheUtils.getTimeSeriesCacheCapacity());
		}
	}

}
