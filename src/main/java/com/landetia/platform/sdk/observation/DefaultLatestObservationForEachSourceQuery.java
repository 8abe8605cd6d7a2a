package com.landetia.platform.sdk.observation;

import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;

/**
 * The standard strategy for querying last Observation for each Observation source.
 *
 */
public class DefaultLatestObservationForEachSourceQuery implements LatestObservationForEachSourceQueryStrategy {
    private final ObservationServiceEndpoint endpoint;

    public DefaultLatestObservationForEachSourceQuery(ObservationServiceEndpoint endpoint) {
        this.endpoint = endpoint;
    }
    /**
     * Fetches latest single observation for each given source and returns them as stream
     * of Observations.
     *
     * @param observationService
     *            observation service to use for fetching observations
     * @param sourceIds
     *            source ids to fetch observations for
     * @param startTime
     *            start time for fetched observations
     * @param endTime
     *            end time for fetched observations
     *
     * @return stream of Observations
     */
    @Override
    public Observable<Observation> getLatestForEachSourceInTimeWindow(ObservationService observationService,
                                                                       Set<String> sourceIds, Instant startTime,
                                                                       Instant endTime) {
        Map<String, String> parameters = new HashMap<>();
        // Start and end are sent in ISO-8601 form via Instant.toString, for example
        // "2020-01-01T00:00:00Z". A null start or end time fails here with a NullPointerException
        // before any request is made.
        parameters.put("start", startTime.toString());
        parameters.put("end", endTime.toString());
        // Source ids go to the endpoint as a list copied from the set, so each id appears once.
        // Iteration order follows the given set, and the parameter map is not touched.
        Observable<List<Observation>> feed = endpoint.getLatestObservationsInTimeWindow(parameters, new ArrayList<>(sourceIds));
        // The list-valued feed is flattened into a stream of single Observations. The
        // observationService argument is not used by this strategy.
        return ObservationServiceImpl.toObservableObservations(feed);
    }
}
