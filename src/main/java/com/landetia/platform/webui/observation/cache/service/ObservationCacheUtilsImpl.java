/*
 * Reads the observation cache settings from the Spring Environment on every call, so each getter
 * reflects the property value at that moment. Required settings throw when absent, and optional
 * ones fall back to fixed defaults. The remaining methods convert between DataValuesType lists and
 * their cache wrappers and build UTC calendars. They also forward every general observation helper
 * to the shared ObservationUtilsImpl instance obtained in the constructor.
 */
package com.landetia.platform.webui.observation.cache.service;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.jx.core.time.JxDateTimeBuilder;
import com.landetia.platform.webui.observation.cache.shared.resource.DataValuesTypeCacheValue;
import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.platform.webui.observation.shared.service.ObservationUtils;
import com.landetia.platform.webui.observation.shared.service.ObservationUtilsImpl;
import com.landetia.xml.schema.jx.common.v3.SourceType;
import com.landetia.xml.schema.jx.observation.v3.DataValuesType;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;
import com.landetia.xml.schema.jx.observation.v3.ObservationsType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * <p>
 * Obtain configuration for observation cache service.
 * </p>
 */
@Component
public class ObservationCacheUtilsImpl implements ObservationCacheUtils {
    // configuration keys and defaults
    protected static final String LATEST_OBSERVATIONS_TIMESPAN = "observationsCacheTimeSpan";

    /**
     * The same key is read by the two cache beans and by the delay of the scheduled cache update.
     */
    protected static final String LATEST_OBSERVATIONS_TIME_GRANULARITY = "latestObservationCacheTimeGranularity";

    protected static final String MAXIMUM_REQUEST_TIMESPAN_KEY = "maximumRequestTimeSpan";

    /**
     * Read as a String array, so Spring's conversion splits a comma-separated value into one
     * station per entry.
     */
    public static final String JX_STATIONS_KEY = "jx.ws.stations";
    /**
     * Specifies a free memory value (in Mb) to allow when filling a memory cache.
     */
    public static final String FREE_MEMORY_ALLOWED_KEY = "observationsCacheFreeMemoryAllowed";

    /**
     * Like the plain free memory setting, this defaults to 0 when unset.
     */
    public static final String MIN_FREE_MEMORY_ALLOWED_KEY = "observationsCacheMinFreeMemoryAllowed";

    /**
     * Defaults to 0 when unset.
     */
    public static final String CACHE_TIME_SERIES_CAPACITY_KEY = "observationCacheTimeSeriesCapacity";

    public static final String CACHE_REQUESTED_OBSERVATIONS_KEY = "cacheRequestedObservations";

    /**
     * Hours to look back from the current clock; zero or a negative value makes
     * getLastReceivedAfter return null.
     */
    public static final String LAST_RECEIVED_AFTER_HOURS = "lastReceivedAfterHours";

    public static final String RETRIEVE_LATEST_OBSERVATION_FROM_CACHE_KEY = "latestObservationFromCache";

    private final Environment environment;

    /**
     * Obtained from ObservationUtilsImpl.get() rather than injected; every plain ObservationUtils
     * method of this class delegates to it.
     */
    private final ObservationUtils observationUtils;

    @Autowired
    public ObservationCacheUtilsImpl(final Environment environment) {
        this.environment = environment;
        observationUtils = ObservationUtilsImpl.get();
    }

    @Override
    public int getObservationsTimeSpan() {
        // getRequiredProperty throws IllegalStateException when the key is missing, so this
        // setting has no default.
        return environment.getRequiredProperty(LATEST_OBSERVATIONS_TIMESPAN, Integer.class);
    }

    @Override
    public List<String> getJxStations() {
        final String[] stationsArray = environment
            .getProperty(JX_STATIONS_KEY, String[].class);
        if(stationsArray != null) {
            // Arrays.asList gives a fixed-size list backed by the array, so adding or removing
            // stations throws UnsupportedOperationException.
            return Arrays.asList(stationsArray);
        }
        // Returns null, not an empty list, when the key is unset, so callers must check for null.
        return null;
    }

    @Override
    public int getTimeGranularity() {
        return environment.getRequiredProperty(LATEST_OBSERVATIONS_TIME_GRANULARITY, Integer.class);

    }

    @Override
    public JxDateTime getLastReceivedAfter() {
        // With the default 168 the result is the current time minus seven days; a value of 24
        // gives the current time minus one day.
        final Integer hours = environment.getProperty(LAST_RECEIVED_AFTER_HOURS,
                                                               Integer.class,
                                                               168); //7 * 24 hours of last week

        // Zero or a negative value disables the lower bound and yields null.
        if (hours > 0) {
            return JxDateTimeBuilder.fromNow()
                                    .minusHours(hours);
        }

        return null;
    }

    @Override
    public int getMaximumRequestTimeSpan() throws NumberFormatException {
        // Throws IllegalStateException when the key is missing.
        return environment.getRequiredProperty(MAXIMUM_REQUEST_TIMESPAN_KEY, Integer.class);
    }

    @Override
    public int getFreeMemoryAllowed() {
        return environment.getProperty(FREE_MEMORY_ALLOWED_KEY,
                                                    Integer.class,
                                                    0);
    }

    @Override
    public int getMinFreeMemoryAllowed() {
        return environment.getProperty(MIN_FREE_MEMORY_ALLOWED_KEY,
                                                    Integer.class,
                                                    0);
    }

    @Override
    public int getTimeSeriesCacheCapacity() {
        return environment.getProperty(CACHE_TIME_SERIES_CAPACITY_KEY, Integer.class, 0);
    }

    @Override
    public boolean cacheRequestedObservations() {
        // Both boolean switches default to true when their key is absent.
        return environment.getProperty(CACHE_REQUESTED_OBSERVATIONS_KEY, Boolean.class, true);
    }

    @Override
    public boolean retrieveLatestObservationFromCache() {
        return environment.getProperty(RETRIEVE_LATEST_OBSERVATION_FROM_CACHE_KEY, Boolean.class, true);
    }

    @Override
    public ObservationType asObservationTypeForCacheResults(final String stationName,
                                                            final List<DataValuesTypeCacheValue> cacheValueList) {
        final List<DataValuesType> dataValuesTypeList = convertFromCacheValues(cacheValueList);
        return observationUtils.asObservationType(stationName, dataValuesTypeList);
    }

    @Override
    public List<DataValuesTypeCacheValue> convertFrom(final List<DataValuesType> dataValuesTypeList) {

        // Keeps input order; an empty input yields an empty list, and a null input throws
        // NullPointerException.
        final List<DataValuesTypeCacheValue> cacheValueList = new ArrayList<>();
        DataValuesTypeCacheValue wrapper;

        for (final DataValuesType dataValuesType : dataValuesTypeList) {
            wrapper = new DataValuesTypeCacheValue(dataValuesType);
            cacheValueList.add(wrapper);
        }

        return cacheValueList;
    }

    /**
     * Performs a simple unwrapping of a list of DataValueType items contained in a list of DataValuesTypeCacheValue
     * items.
     *
     * @param cacheValues
     *        The list of DataValuesTypeCacheValue with the required items to unwrap.
     * @return The unwrapped list of DataValuesType items.
     */
    protected List<DataValuesType> convertFromCacheValues(final List<DataValuesTypeCacheValue> cacheValues) {

        // Mirror of convertFrom: same order, and a null list throws NullPointerException.
        final List<DataValuesType> dataValuesTypeList = new ArrayList<>();
        DataValuesType dataValuesType;

        for (final DataValuesTypeCacheValue cacheValue : cacheValues) {
            dataValuesType = cacheValue.getSubject();
            dataValuesTypeList.add(dataValuesType);
        }

        return dataValuesTypeList;
    }

    /**
     * Converts a JxDateTime into a Calendar of UTC time zone.
     *
     * @param jxDateTime
     *        {@link JxDateTime} to be converted.
     * @return Corresponding {@link Calendar} of UTC time zone.
     */
    @Override
    public Calendar createCalendarFrom(final JxDateTime jxDateTime) {

        // Fixes the zone to UTC so the calendar's fields do not depend on the server's default
        // zone; only the instant in milliseconds is taken from jxDateTime.
        final Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        calendar.setTimeInMillis(jxDateTime.getMillis());

        return calendar;
    }

    /**
     * Delegates to ObservationUtilsImpl through simple aggregation
     */
    @Override
    public ObservationType asObservationType(final String stationName, final List<DataValuesType> dataValuesTypeList) {
        return observationUtils.asObservationType(stationName, dataValuesTypeList);
    }

    /**
     * Delegates to ObservationUtilsImpl through simple aggregation
     */
    @Override
    public ObservationsType asObservationsType(final List<ObservationType> observations) {
        return observationUtils.asObservationsType(observations);
    }

    /**
     * Delegates to ObservationUtilsImpl through simple aggregation
     */
    @Override
    public List<DataValuesType> asDataValuesTypeList(final ObservationType observationType) {
        return observationUtils.asDataValuesTypeList(observationType);
    }

    /**
     * Delegates to ObservationUtilsImpl through simple aggregation
     */
    @Override
    public String produceLogMessageFor(final ObservationType observationType) {
        return observationUtils.produceLogMessageFor(observationType);
    }

    /**
     * Delegates to ObservationUtilsImpl through simple aggregation
     */
    @Override
    public ObservationType filterObservations(final ObservationType observationType, final List<String> variableNames) {
        return observationUtils.filterObservations(observationType, variableNames);
    }

    /**
     * Delegates to ObservationUtilsImpl through simple aggregation
     */
    @Override
    public List<SourceType> getSourceTypesFrom(final ObservationsType observationsType) {
        // SourceType here is the common.v3 type, not the source.v1 SourceType used when listing
        // reporting stations.
        return observationUtils.getSourceTypesFrom(observationsType);
    }

    /**
     * Delegates to ObservationUtilsImpl through simple aggregation
     */
    @Override
    public TimeRange<ObservationsType> asTimeBoundObservationsType(final List<TimeRange<ObservationType>> timeRangeList) {
        return observationUtils.asTimeBoundObservationsType(timeRangeList);
    }

    /**
     * Delegates to ObservationUtilsImpl through simple aggregation
     */
    @Override
    public ObservationType deepCopy(final ObservationType observationType) {
        return observationUtils.deepCopy(observationType);
    }

    /**
     * Delegates to ObservationUtilsImpl through simple aggregation
     */
    @Override
    public DataValuesType deepCopy(final DataValuesType dataValuesType) {
        return observationUtils.deepCopy(dataValuesType);
    }
}
