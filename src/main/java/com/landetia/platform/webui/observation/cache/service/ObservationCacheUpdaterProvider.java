/*
 * Contract for collecting, for each source, the observations received since the last cached one,
 * each wrapped in a time range; failures surface as ObservationServiceException.
 */
package com.landetia.platform.webui.observation.cache.service;

import com.landetia.platform.webui.observation.shared.resource.ObservationServiceException;
import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;

import java.util.Collection;

public interface ObservationCacheUpdaterProvider {

    Collection<TimeRange<ObservationType>> getLatestObservations() throws ObservationServiceException;

}
