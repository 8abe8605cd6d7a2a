/*
 * Serves observation reads for a source by combining a time series cache, an ordered list of
 * providers and two per-source in-memory caches. A range read takes whatever the time series cache
 * holds, asks the providers in list order for each missing range, stores fetched values back when
 * allowed, and then sorts and merges everything into one observation. The last-received and latest
 * reads check their own in-memory cache first and fill it on a miss. The latest read derives its
 * start time from the time series cache and may route through the range read.
 * ObservationCacheUtils supplies the conversions and settings such as time granularity and feature
 * flags.
 */
package com.landetia.platform.webui.observation.cache.service;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.jx.core.time.JxDateTimeBuilder;
import com.landetia.jx.core.time.JxDateTimePair;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.webui.observation.cache.shared.resource.CacheKey;
import com.landetia.platform.webui.observation.cache.shared.resource.CacheKeyBuilder;
import com.landetia.platform.webui.observation.cache.shared.resource.CacheResult;
import com.landetia.platform.webui.observation.cache.shared.resource.DataValuesTypeCacheValue;
import com.landetia.platform.webui.observation.cache.shared.service.TimeSeriesObsCache;
import com.landetia.platform.webui.observation.cache.shared.util.CacheValueComparator;
import com.landetia.platform.webui.observation.service.ObservationFacadeStrategy;
import com.landetia.platform.webui.observation.service.ObservationProvider;
import com.landetia.platform.webui.observation.shared.resource.ObservationServiceException;
import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.wx.common.service.SimpleInMemoryCache;
import com.landetia.xml.schema.jx.observation.v3.DataValuesType;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Observation facade strategy backed by the time series cache.
 */
@Component
public class ObservationFacadeStrategyCacheImpl implements
		ObservationFacadeStrategy {

	private static final Logger LOG = LoggerFactory
			.getLogger(ObservationFacadeStrategyCacheImpl.class);
	/**
	 * Time series store keyed by a CacheKey built from the source name. Range reads read it, and
	 * cacheObservations writes to it.
	 */
	private final TimeSeriesObsCache<DataValuesTypeCacheValue> cache;
	/**
	 * Providers are consulted in list order, and the first non-null answer ends the search.
	 */
	private final List<ObservationProvider> observationProviders;
	private final ObservationCacheUtils observationCacheUtils;
	private final SimpleInMemoryCache<String, ObservationType> lastReceivedStationObservationsCache;
	/**
	 * Per-source cache of the latest read, holding the start and end time together with the
	 * observation.
	 */
	private final SimpleInMemoryCache<String, TimeRange<ObservationType>> latestStationObservationsCache;

	/**
	 * Primary constructor.
	 * 
	 * @param cache
	 *            cache
	 * @param observationProviders
	 *            list of providers of observations
	 * @param observationCacheUtils
	 *            util class
	 * @param lastReceivedStationObservationsCache
	 *            cache for {@link ObservationProvider#getLastReceivedObservation(String, JxDateTime)}
	 * @param latestStationObservationsCache
	 *            cache for {@link ObservationProvider#getObservation(String, JxDateTime, JxDateTime)}
	 */
	@Autowired
	public ObservationFacadeStrategyCacheImpl(
			final TimeSeriesObsCache<DataValuesTypeCacheValue> cache,
			final List<ObservationProvider> observationProviders,
			final ObservationCacheUtils observationCacheUtils,
			final SimpleInMemoryCache<String, ObservationType> lastReceivedStationObservationsCache,
			final SimpleInMemoryCache<String, TimeRange<ObservationType>> latestStationObservationsCache) {
		this.cache = cache;
		this.observationProviders = observationProviders;
		this.observationCacheUtils = observationCacheUtils;
		this.lastReceivedStationObservationsCache = lastReceivedStationObservationsCache;
		this.latestStationObservationsCache = latestStationObservationsCache;
	}

	@Override
	public ObservationType basicGetSourceObservations(final String sourceName,
			final JxDateTime startTime, final JxDateTime endTime)
			throws ObservationServiceException {

		ObservationType result;

		LOG.debug(
				"Get observations for {} retrieval from cache path {} startTime: {} endTime: {} at: {}",
				sourceName,
				startTime,
				endTime,
				JxDateTimeBuilder.fromNow());

		// Built the same way as in cacheObservations, so reads and writes for one source use the
		// same cache entry.
		final CacheKey cacheKey = CacheKeyBuilder.get().getCacheKey(sourceName);

		// Get from cache
		final TimeRange<CacheResult<DataValuesTypeCacheValue>> timeRange = cache
				.getAllContentFor(
						cacheKey,
						startTime,
						endTime);

		List<DataValuesTypeCacheValue> cacheValueList;
		List<JxDateTimePair> missingRanges;

		// With no cache answer, missingRanges stays null, so no provider is asked and the method
		// returns null.
		if (timeRange == null) {
			cacheValueList = new ArrayList<>();
			missingRanges = null;
			LOG.info(
					"No values from the cache: {} startTime: {} endTime: {}",
					sourceName,
					startTime,
					endTime);
		} else {

			// Values fetched for missing ranges are appended to this list further down.
			cacheValueList = timeRange.getObject().getCacheValues();
			missingRanges = timeRange.getObject().getMissingRanges();

			LOG.debug(
					"Got values from the cache: {} size: {} startTime: {} endTime: {}",
					sourceName,
					timeRange.getObject().getCacheValues().size(),
					startTime,
					endTime);
		}

		// Just in case... Avoid NPE...
		if (missingRanges != null) {

			for (final JxDateTimePair missingRange : missingRanges) {
				LOG.debug(
						"Request missing range: {} startTime: {} endTime: {}",
						sourceName,
						missingRange.getFirst(),
						missingRange.getLast());

				// Skip missing ranges that are shorter than five seconds and
				// end within five seconds of now.
				if (missingRange
						.getFirst()
						.plusSeconds(5)
						.isAfter(missingRange.getLast())
						&& missingRange
								.getLast()
								.plusSeconds(5)
								.isAfter(
										JxDateTimeBuilder.fromNow())) {
					// Example: for a range from 12:00:00 to 12:00:03 checked at 12:00:05, first+5s
					// (12:00:05) is after the end and last+5s (12:00:08) is after now, so it is
					// skipped. A range exactly 5 seconds long fails the first test and is fetched.
					LOG.debug("Missing range too close to now time, we skip it {}", missingRange);
					continue;
				}

				// If every provider returns null, this ends as null from the last provider. With
				// an empty provider list it stays this empty instance.
				ObservationType observationType = new ObservationType();
				for (final ObservationProvider observationProvider : observationProviders) {
					observationType = observationProvider.getObservation(
							sourceName,
							missingRange.getFirst(),
							missingRange.getLast());

					if (observationType != null) {
						break;
					}
				}

				final List<DataValuesType> dataValuesTypes = observationCacheUtils
						.asDataValuesTypeList(observationType);

				// Only cache and return ranges starting earlier than two time
				// granularity periods before now.
				JxDateTime doNotCacheTime = JxDateTimeBuilder.fromNow();
				// Example: with a granularity of 60 the cutoff is now minus 120 seconds. A missing
				// range starting 100 seconds ago is fetched, but its values are neither cached nor
				// added to the result.
				doNotCacheTime = doNotCacheTime
						.minusSeconds(observationCacheUtils.getTimeGranularity()
								* 2);

				if (missingRange.getFirst()
						.isBefore(doNotCacheTime)) {
					LOG.debug("Attempt to cache {} data values type", dataValuesTypes.size());
					// Returns null when the provider gave no data values. It still returns the
					// converted values when caching is switched off.
					final List<DataValuesTypeCacheValue> missingCacheValues = cacheObservations(
							dataValuesTypes,
							sourceName,
							missingRange.getFirst(),
							missingRange.getLast());
					// Just add the missing values to the list
					if (missingCacheValues != null) {
						cacheValueList.addAll(missingCacheValues);
					}
				}
			}
		}

		// Cached values and values appended for missing ranges can be out of time order, so they
		// are sorted before merging. An empty list yields null rather than an empty observation.
		if (!cacheValueList.isEmpty()) {
			// Sort them, just in case
			Collections.sort(cacheValueList, new CacheValueComparator());
			result = observationCacheUtils.asObservationTypeForCacheResults(
					sourceName,
					cacheValueList);
		} else {
			result = null;
		}

		return result;
	}

	/**
	 * Caches the missing parts of the observation.
	 * 
	 * @param dataValuesType
	 *            data values type
	 * @param stationName
	 *            station name
	 * @param startTime
	 *            startTime
	 * @param endTime
	 *            endTime
	 * @return the converted cache values, or null if there were no data values
	 */
	protected List<DataValuesTypeCacheValue> cacheObservations(
			final List<DataValuesType> dataValuesType,
			final String stationName,
			final JxDateTime startTime,
			final JxDateTime endTime) {

		List<DataValuesTypeCacheValue> cacheValueList;

		if (!dataValuesType.isEmpty()) {

			// Conversion runs before the caching flag is checked, so the caller receives values
			// either way.
			cacheValueList = observationCacheUtils.convertFrom(dataValuesType);

			if (observationCacheUtils.cacheRequestedObservations()) {
				// Save it in the cache
				final TimeRange<List<DataValuesTypeCacheValue>> timeRange = new TimeRange<>(
						startTime,
						endTime,
						cacheValueList);

				final CacheKey cacheKey = CacheKeyBuilder.get().getCacheKey(stationName);

				// Stores the converted values over the requested start and end under the station's
				// key.
				cache.putAllContentFor(timeRange, cacheKey);

			}

		} else {
			// Null instead of an empty list, which the range read checks before appending.
			cacheValueList = null;
		}

		return cacheValueList;
	}

	@Override
	public ObservationType basicGetLastReceivedSourceObservations(final String sourceName)
			throws ObservationServiceException {

		// A hit returns at once without contacting any provider.
		ObservationType observationType = lastReceivedStationObservationsCache.getFromCache(sourceName);

		if (observationType == null) {

			for (final ObservationProvider observationProvider : observationProviders) {
				// Each provider gets the last-received threshold from the utils, and the first
				// non-null answer ends the loop.
				observationType = observationProvider.getLastReceivedObservation(
						sourceName,
						observationCacheUtils.getLastReceivedAfter());
				if (observationType != null) {
					break;
				}
			}

			final List<DataValuesType> dataValuesTypes = observationCacheUtils
					.asDataValuesTypeList(observationType);

			// The provider's answer is rebuilt through the data value list, so the cached and
			// returned object always comes from asObservationType for this source name.
			observationType = observationCacheUtils.asObservationType(sourceName, dataValuesTypes);

			// The converted result is cached whatever the providers returned, so later calls
			// within the cache lifetime skip the providers.
			lastReceivedStationObservationsCache.cache(sourceName, observationType);

		} else {
			LOG.debug("Got cached observations for {}", sourceName);
		}

		return observationType;

	}

	@Override
	public TimeRange<ObservationType> basicGetLatestSourceObservations(final String sourceName)
			throws ObservationServiceException {

		ObservationType observationType;
		JxDateTime endTime;
		JxDateTime startTime;

		// Try to fetch latest observations for given station.
		TimeRange<ObservationType> result = latestStationObservationsCache.getFromCache(sourceName);

		if (result == null) {

			endTime = JxDateTimeBuilder.fromNow();

			// Try to find most recent observation time from the providers
			JxDateTime mostRecentObservationTime = null;

			// Keeps the provider that answered. If none answered it ends as the last provider in
			// the list, and it stays null only when the list is empty.
			ObservationProvider observationProvider = null;
			for (final ObservationProvider provider : observationProviders) {
				observationProvider = provider;
				mostRecentObservationTime = provider.getMostRecentObservationTime(
						sourceName,
						observationCacheUtils.getLastReceivedAfter());
				if (mostRecentObservationTime != null) {
					break;
				}
			}
			if (mostRecentObservationTime == null) {
				// No most recent observation time found, use end time
				// instead.
				LOG.warn("Did not find most recent observation time for {}", sourceName);
				// Falling back to now lets the start time still be computed from the cache
				// interval.
				mostRecentObservationTime = endTime;
			}

			// The time series cache decides where the interval starts, given the end time and the
			// most recent observation time.
			startTime = cache.getStartOfIntervalFor(endTime, mostRecentObservationTime);

			LOG.debug(
					"For station {} retrieval via service path. endTime: {}",
					sourceName,
					endTime);

			// When enabled, the read goes through the range path, which serves cached parts and
			// fetches only the missing ranges.
			if (observationCacheUtils.retrieveLatestObservationFromCache()) {

				// basicGetSourceObservations checks the cache and fetches
				// missing ranges from the providers
				observationType = basicGetSourceObservations(sourceName, startTime, endTime);

			} else {

				observationType = null;
				if (observationProvider != null) {
					// Only the provider remembered from the loop above is asked here, and only
					// once, for the whole interval.
					observationType = observationProvider.getObservation(
							sourceName,
							startTime,
							endTime);
				}

				final List<DataValuesType> dataValuesTypes = observationCacheUtils
						.asDataValuesTypeList(observationType);

				observationType = observationCacheUtils.asObservationType(
						sourceName,
						dataValuesTypes);

				// Try to cache, if enabled.
				cacheObservations(dataValuesTypes, sourceName, startTime, endTime);

				LOG.debug("For station {} call complete.", sourceName);
				LOG.debug(observationCacheUtils.produceLogMessageFor(observationType));
			}
			// The result carries the computed interval so callers know which period the
			// observation covers.
			result = new TimeRange<ObservationType>(startTime, endTime, observationType);

			// The latest cache is filled only on the direct provider path. On the cache path every
			// miss recomputes the interval and relies on the time series cache instead.
			if (!observationCacheUtils.retrieveLatestObservationFromCache()) {
				latestStationObservationsCache.cache(sourceName, result);
			}

		} else {
			LOG.debug("Got cached observations for {}", sourceName);
		}

		return result;
	}
}
