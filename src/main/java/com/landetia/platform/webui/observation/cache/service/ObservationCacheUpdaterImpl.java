/*
 * Periodically pulls the newest observation time ranges from an ObservationCacheUpdaterProvider
 * and hands them to an ObservationCacheInjector. The component exists only when the jxobs profile
 * is active, so without that profile no scheduled refresh runs.
 */
package com.landetia.platform.webui.observation.cache.service;

import com.landetia.platform.webui.observation.shared.resource.ObservationServiceException;
import com.landetia.platform.webui.observation.shared.resource.TimeRange;
import com.landetia.xml.schema.jx.observation.v3.ObservationType;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Profile;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@Profile({ "jxobs" })
public class ObservationCacheUpdaterImpl implements ObservationCacheUpdater {

    private final ObservationCacheUpdaterProvider observationUpdaterProvider;

    private final ObservationCacheInjector observationCacheInjector;

    // Both collaborators are injected by Spring; this class holds no state of its own and only
    // forwards data from one to the other.
    @Autowired
    public ObservationCacheUpdaterImpl(final ObservationCacheUpdaterProvider observationUpdaterProvider,
                                       final ObservationCacheInjector observationCacheInjector) {
        this.observationUpdaterProvider = observationUpdaterProvider;
        this.observationCacheInjector = observationCacheInjector;
    }

    /**
     * Runs once every time granularity period (latestObservationCacheTimeGranularity seconds) after the end of the
     * previous run.
     */
    @Override
    @Scheduled(fixedDelayString = "#{${latestObservationCacheTimeGranularity} * 1000}")
    public void updateCacheWithLatestObservations() throws ObservationServiceException {
        // If the provider throws, nothing is put in the cache for that cycle. The delay is the
        // property in seconds times 1000: a value of 30 gives 30000 ms between the end of one run
        // and the start of the next.
        final Collection<TimeRange<ObservationType>> observationsType = observationUpdaterProvider
            .getLatestObservations();
        observationCacheInjector.putObservations(observationsType);
    }
}
