package com.landetia.platform.sdk.observation;

import java.time.Instant;
import java.util.Set;

import rx.Observable;

/**
 * Strategy for querying last Observation for each Observation source.
 *
 */
public interface LatestObservationForEachSourceQueryStrategy {

    /**
     * Fetches latest single observation for each given source and returns them as stream
     * of Observations.
     *
     * @param sourceIds
     *            source ids to fetch observations for
     * @param observationService
     *            observation service to use for fetching observations
     * @param startTime
     *            start time for fetched observations
     * @param endTime
     *            end time for fetched observations
     *
     * @return stream of Observations
     */
    Observable<Observation> getLatestForEachSourceInTimeWindow(ObservationService observationService, Set<String> sourceIds, Instant startTime, Instant endTime);

}
