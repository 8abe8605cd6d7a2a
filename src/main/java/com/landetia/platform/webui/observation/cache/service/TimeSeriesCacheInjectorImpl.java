package com.landetia.platform.webui.observation.cache.service;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.platform.webui.observation.cache.shared.resource.CacheKey;
import com.landetia.platform.webui.observation.cache.shared.resource.CacheKeyBuilder;
import com.landetia.platform.webui.observation.cache.shared.resource.DataValuesTypeCacheValue;
import com.landetia.platform.webui.observation.cache.shared.service.TimeSeriesObsCache;
import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.platform.webui.source.service.SourceServiceInternal;
import com.landetia.xml.schema.jx.common.v3.SourceType;
import com.landetia.xml.schema.jx.observation.v3.DataValuesType;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Cache injector used to inject observations to the cache from an external
 * source. The sources and capabilities of the injected observations are
 * persisted as well.
 */
@Component
public class TimeSeriesCacheInjectorImpl
		implements ObservationCacheInjector, ObservationSourcesInjector
{

	private static final Logger log = Logger.getLogger(TimeSeriesCacheInjectorImpl.class.getName());
	private final TimeSeriesObsCache<DataValuesTypeCacheValue> observationCache;
	private final ObservationCacheUtils observationCacheUtils;
	private final SourceServiceInternal sourceService;
	/**
	 * These three fields hold per-instance state shared across calls. The least and most recent
	 * times are never reset, so they span every observation injected so far, and updates to them
	 * are not synchronized.
	 */
	private JxDateTime lastInjectionTime = null;
	private JxDateTime leastRecentObsTime = null;
	private JxDateTime mostRecentObsTime = null;

	/**
	 * Constructor with parameters.
	 *
	 * @param observationCache      const reference to the cache
	 * @param observationCacheUtils utilities for managing cache
	 * @param sourceService         service for persisting source information
	 */
	@Autowired
	public TimeSeriesCacheInjectorImpl(final TimeSeriesObsCache<DataValuesTypeCacheValue> observationCache,
			final ObservationCacheUtils observationCacheUtils,
			final SourceServiceInternal sourceService) {
		super();
		this.observationCache = observationCache;
		this.observationCacheUtils = observationCacheUtils;
		this.sourceService = sourceService;
	}

	@Override
	public int putObservations(ObservationsType observationsType) {
		final Collection<TimeRange<ObservationType>> obs = getTimeBoundedCollectionFrom(observationsType);
		final Map<String, TimeRange<List<DataValuesType>>> vals = getDataValuesTypeMap(obs);
		return this.storeValuesInCache(vals);
	}

	/**
	 * convert the JAXB object to a TimeBound collection that is easier to work with
	 *
	 * @param observationsType
	 * @return collection of times on observations
	 */
	protected Collection<TimeRange<ObservationType>> getTimeBoundedCollectionFrom(ObservationsType observationsType) {
		Collection<TimeRange<ObservationType>> timeRanges = new ArrayList<>();
		for (final ObservationType observationType : observationsType.getObservation()) {

			JxDateTime startTime = null;
			JxDateTime endTime = null;

			// The earliest timestamp is moved back one second only when it comes from the first
			// data value. A later and earlier value replaces it without the offset. Example:
			// timestamps 10:00:05 then 10:00:03 give a start of 10:00:03, while 10:00:03 then
			// 10:00:05 give 10:00:02.
			for (final DataValuesType dataValuesType : observationType.getDataValues()) {
				startTime = (startTime == null || startTime.isAfter(dataValuesType.getTimestamp()))
						? (startTime == null ? dataValuesType.getTimestamp().minusSeconds(1)
								: dataValuesType.getTimestamp())
						: startTime;
				// An observation without data values gets a null start and end time.
				endTime = endTime == null || endTime.isBefore(dataValuesType.getTimestamp()) ? dataValuesType.getTimestamp() : endTime;
			}

			final TimeRange<ObservationType> observationRange = new TimeRange<>(startTime, endTime, observationType);
			timeRanges.add(observationRange);
		}
		return timeRanges;
	}

	/**
	 * Inspects input collection and records any new sources and capabilities then
	 * builds map associating source names with lists of DataValuesType's.
	 *
	 * @param obs
	 * @return Map&lt;String, TimeRange&lt;List&lt;DataValuesType&gt;&gt;&gt;
	 */
	protected Map<String, TimeRange<List<DataValuesType>>> getDataValuesTypeMap(Collection<TimeRange<ObservationType>> obs) {
		// Sources are persisted before grouping so that they include observations dropped from the
		// map for lacking a source or values. Capabilities are persisted after grouping, one list
		// per source.
		final Map<String, TimeRange<List<DataValuesType>>> vals = new HashMap<>();
		persistAnyNewSources(obs);
		asMapBySources(obs, vals);
		persistAnyNewCapabilities(vals);
		return vals;
	}

	/**
	 * Unlike putObservations(ObservationsType), this does not update lastInjectionTime.
	 */
	@Override
	public int putObservations(Collection<TimeRange<ObservationType>> obs) {
		Map<String, TimeRange<List<DataValuesType>>> vals = getDataValuesTypeMap(obs);
		return this.cacheDataValuesTypeMap(vals);
	}

	/**
	 * Delegates persisting of the sources to the source service.
	 *
	 * {@inheritDoc}
	 *
	 */
	@Override
	public void putSources(List<SourceType> sourceTypes) {
		this.sourceService.saveOrUpdateSources(sourceTypes);
	}

	/**
	 * Delegates persisting of the capabilities to the source service.
	 *
	 * @param map
	 */
	public void putCapabilities(Map<String, List<DataValuesType>> map) {
		this.sourceService.saveOrUpdateCapabilities(map);
	}

	/**
	 * Loads the observations into a container, extracts their source types and
	 * passes them on to {@link #putSources(List)}.
	 *
	 * @param obs
	 */
	protected void persistAnyNewSources(Collection<TimeRange<ObservationType>> obs) {
		final ObservationsType observationsType = new ObservationsType();
		for (final TimeRange<ObservationType> observationRange : obs) {
			observationsType.getObservation().add(observationRange.getObject());
		}
		List<SourceType> sourceTypes = this.observationCacheUtils.getSourceTypesFrom(observationsType);
		this.putSources(sourceTypes);
	}

	/**
	 * Extracts the passed map of capabilities into a single map container, then
	 * passes it to {@link #putCapabilities(Map)}.
	 *
	 * @param map
	 */
	protected void persistAnyNewCapabilities(Map<String, TimeRange<List<DataValuesType>>> map) {
		final Map<String, List<DataValuesType>> copy = new HashMap<>();
		for (final Map.Entry<String, TimeRange<List<DataValuesType>>> entry : map.entrySet()) {
			copy.put(entry.getKey(), entry.getValue().getObject());
		}
		this.putCapabilities(copy);
	}

	/**
	 * Restructures the collection into a map with a list of DataValuesType objects
	 * for each sourceName (ID)
	 *
	 * @param obs
	 * @param map Map&lt;String, TimeRange&lt;List&lt;DataValuesType&gt;&gt;&gt;
	 */
	protected void asMapBySources(Collection<TimeRange<ObservationType>> obs, Map<String, TimeRange<List<DataValuesType>>> map) {
		for (final TimeRange<ObservationType> observationRange : obs) {
			// Observations without a source id or data values are skipped. Values from several
			// observations of the same source are merged into one list, and the time range is
			// widened to cover all of them.
			final String sourceName = (observationRange.getObject().getSource() == null) ? null : observationRange.getObject().getSource().getId();
			TimeRange<List<DataValuesType>> sourceRange = map.get(sourceName);
			final List<DataValuesType> lst = observationRange.getObject().getDataValues();
			if (sourceName != null && lst != null && !lst.isEmpty()) {
				if (sourceRange == null) {
					List<DataValuesType> newList = new ArrayList<>(lst);
					sourceRange = new TimeRange<>(observationRange.getTimeRange(), newList);
					map.put(sourceName, sourceRange);
				} else {
					sourceRange.getObject().addAll(lst);
					final JxDateTime start = sourceRange.getStartTime().isAfter(observationRange.getStartTime()) ? observationRange.getStartTime() : sourceRange.getStartTime();
					final JxDateTime end = sourceRange.getEndTime().isBefore(observationRange.getEndTime()) ? observationRange.getEndTime() : sourceRange.getEndTime();
					map.put(sourceName, new TimeRange<>(start, end, sourceRange.getObject()));
				}

				// selectTimeFrom is called for its side effect of widening the least and most
				// recent times. A data value without a timestamp aborts the whole injection after
				// earlier sources have already been grouped.
				for (final DataValuesType dataValuesType : lst) {
					final Long t = selectTimeFrom(dataValuesType);
					if (t == null) {
						throw new RuntimeException("ObservationCacheInjector::::No time value defined for DataValuesType");
					}
				}
			}
		}
	}

	/**
	 * Extract time parameter from DataValuesType parameter and use this infer
	 * temporal boundaries
	 *
	 * @param dataValuesType
	 * @return Long time parameter from specified DataValuesType param
	 */
	protected Long selectTimeFrom(final DataValuesType dataValuesType) {
		mostRecentObsTime = ((this.mostRecentObsTime == null) || (dataValuesType.getTimestamp() != null && this.mostRecentObsTime.isBefore(dataValuesType.getTimestamp())))
				? dataValuesType.getTimestamp()
				: this.mostRecentObsTime;

		leastRecentObsTime = ((this.leastRecentObsTime == null) || (dataValuesType.getTimestamp() != null && this.leastRecentObsTime.isAfter(dataValuesType.getTimestamp())))
				? dataValuesType.getTimestamp()
				: this.leastRecentObsTime;

		return (dataValuesType.getTimestamp() == null) ? null : Long.valueOf(dataValuesType.getTimestamp().getMillis());
	}

	/**
	 * This implementation iterates through the specified map, converting the
	 * collections of data values types to cache values, and then injecting the
	 * cache values to cache.
	 *
	 * @param stationMap
	 * @return int - number of objects cached from stationMap
	 */
	protected int storeValuesInCache(Map<String, TimeRange<List<DataValuesType>>> stationMap) {
		int countCached = 0;
		if (!stationMap.isEmpty()) {

			// For a non-empty map, selectTimeFrom has already run at least once, so this fails
			// only if every timestamp was null, and that already throws earlier.
			if (this.mostRecentObsTime == null) {
				throw new RuntimeException("mostRecentObsTime must not be null at this point.");
			}

			// The first injection starts from the oldest observation seen. Each later injection
			// starts from the newest time of the previous one.
			if (this.lastInjectionTime == null) {
				this.lastInjectionTime = this.leastRecentObsTime;
			}

			countCached = cacheDataValuesTypeMap(stationMap);

			this.lastInjectionTime = this.mostRecentObsTime;

		}
		return countCached;
	}

	/**
	 * This allows override of cache injection process.
	 *
	 * @param dataValuesTypeMap
	 * @return int count of objects cached
	 */
	protected int cacheDataValuesTypeMap(final Map<String, TimeRange<List<DataValuesType>>> dataValuesTypeMap) {

		int countCached = 0;
		// Cache locations for new sources must exist before putAllContentFor writes into them.
		createCacheEntriesIfTheyDontExist(dataValuesTypeMap.keySet());
		final StringBuilder logStations = new StringBuilder();
		JxDateTime startTime = null;
		JxDateTime endTime = null;

		for (final Map.Entry<String, TimeRange<List<DataValuesType>>> entry : dataValuesTypeMap.entrySet()) {
			final List<DataValuesTypeCacheValue> cacheValues = this.observationCacheUtils.convertFrom(entry.getValue().getObject());
			final TimeRange<List<DataValuesTypeCacheValue>> timeRange = new TimeRange<>(entry.getValue().getStartTime(), entry.getValue().getEndTime(),
					cacheValues);
			final CacheKey cacheKey = CacheKeyBuilder.get().getCacheKey(entry.getKey());

			this.observationCache.putAllContentFor(timeRange, cacheKey);

			countCached += cacheValues.size();
			// The start and end times are tracked only for the log message.
			startTime = (startTime == null) || startTime.isAfter(entry.getValue().getStartTime()) ? entry.getValue().getStartTime() : startTime;
			endTime = (endTime == null) || endTime.isBefore(entry.getValue().getEndTime()) ? entry.getValue().getEndTime() : endTime;

			logStations.append(' ').append(entry.getKey()).append('(').append(cacheValues.size()).append(')');
		}
		if (countCached > 0) {
			if (log.isLoggable(Level.FINE)) {
				log.fine("Injected cache values for" + logStations.toString() + " between " + startTime + " and " + endTime);
			} else {
				log.info("Injected cache values (" + countCached + ") between " + startTime + " and " + endTime);
			}
		}
		return countCached;
	}

	/**
	 * Create the cache if it doesn't exist.
	 *
	 * @param sourceNames
	 */
	protected void createCacheEntriesIfTheyDontExist(Set<String> sourceNames) {
		final List<String> newSourceNames = new ArrayList<>();
		List<String> missingSourceNames = this.determineMissingSources(sourceNames);
		// The full set of existing and new names is passed, so the update replaces the locations
		// with a list that still contains the current stations.
		newSourceNames.addAll(this.observationCache.getCurrentStationNames());
		newSourceNames.addAll(missingSourceNames);
		this.observationCache.updateCacheLocationsWith(newSourceNames);
	}

	/**
	 * Get list of any missing sources not held by cache
	 *
	 * @param aSourceNames
	 *
	 * @return List of sources present in aSourceNames but not present in cache
	 */
	protected List<String> determineMissingSources(Set<String> aSourceNames) {
		final List<String> missingSourceNames = new ArrayList<>();
		final List<String> sourceNamesInCache = this.observationCache.getCurrentStationNames();

		for (final String aSourceName : aSourceNames) {
			if (!sourceNamesInCache.contains(aSourceName)) {
				missingSourceNames.add(aSourceName);
			}
		}
		return missingSourceNames;
	}
}
