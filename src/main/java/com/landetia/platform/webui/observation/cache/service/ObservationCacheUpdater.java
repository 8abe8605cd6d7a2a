/*
 * Contract for refreshing the observation cache with the newest observations available.
 */
package com.landetia.platform.webui.observation.cache.service;

import com.landetia.platform.webui.observation.shared.resource.ObservationServiceException;

public interface ObservationCacheUpdater {

    void updateCacheWithLatestObservations() throws ObservationServiceException;

}
