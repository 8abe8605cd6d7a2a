/*
 * Extends the general observation helpers with accessors for the cache settings, such as time
 * spans, granularity, station list, memory limits and capacity. It also adds conversions between
 * the cache's wrapper values, observation types and calendars.
 */
package com.landetia.platform.webui.observation.cache.service;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.platform.webui.observation.cache.shared.resource.DataValuesTypeCacheValue;
import com.landetia.platform.webui.observation.shared.service.ObservationUtils;
import com.landetia.xml.schema.jx.observation.v3.DataValuesType;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;

import java.util.Calendar;
import java.util.List;

public interface ObservationCacheUtils extends ObservationUtils {

    int getObservationsTimeSpan();

    List<String> getJxStations();

    int getTimeGranularity();

    JxDateTime getLastReceivedAfter();

    int getMaximumRequestTimeSpan() throws NumberFormatException;

    /**
     * Wraps each data value for the cache; asObservationTypeForCacheResults goes the other way and
     * unwraps them before building an observation.
     */
    List<DataValuesTypeCacheValue> convertFrom(List<DataValuesType> dataValuesTypeList);

    ObservationType asObservationTypeForCacheResults(String stationName, List<DataValuesTypeCacheValue>
        dataValuesTypeList);

    Calendar createCalendarFrom(JxDateTime jxDateTime);

    int getFreeMemoryAllowed();

    int getMinFreeMemoryAllowed();

    int getTimeSeriesCacheCapacity();

    boolean cacheRequestedObservations();

    /**
     * Cached observation may be configured to be retrieved from Cache(true) or DB(false)
     * @return cache or DB config value for latest observation.
     */
    boolean retrieveLatestObservationFromCache();

}
