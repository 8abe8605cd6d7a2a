/*
 * Declares the asynchronous observation operations, returning RxJava Single for one value and
 * Observable for a stream. It covers posting and updating observations and reading them singly, as
 * the latest, paginated by filter or id, or within a time window. It also covers storing and
 * fetching observation filters, and housekeeping of filters and of observations matched by
 * criteria before an instant.
 */
package com.landetia.platform.observation.service.api;

import com.landetia.platform.data.pagination.request.TimeSeriesPaginationRequest;
import com.landetia.platform.data.pagination.response.TimeSeriesPaginationResponse;
import com.landetia.platform.housekeeping.api.EmptyHousekeepingStatusInfo;
import com.landetia.platform.housekeeping.api.HousekeepingJob;
import com.landetia.platform.housekeeping.api.HousekeepingStatusInfo;
import com.landetia.platform.housekeeping.api.HousekeepingSubscriber;
import com.landetia.platform.observation.data.ObservationQueryFilter;
import com.landetia.platform.observation.housekeeping.api.ObservationHousekeepingRunner;

import java.time.Instant;
import java.util.Set;

import javax.annotation.Nonnull;

import rx.Observable;
import rx.Single;

public interface ObservationService {

    /**
     * Shared message text for rejecting a null observation argument.
     */
    String OBSERVATION_NULL = "The given observation must not be null";

    Single<Observation> postObservation(Observation observation);

    /**
     * Unlike postObservation, the result pairs the observation with an optional throwable, so a
     * failed post can be delivered as a value.
     */
    Single<PostObservationResult> postOneObservation(Observation observation);

    Observable<PostObservationResult> postObservations(ObservationCollection observation);

    Single<Observation> updateObservation(Observation observation);

    Single<Observation> updateObservation(Observation existingObservation, Observation observationPatch);

    Observable<Observation> getLatestObservation(String id);

    Single<Observation> getObservation(final String id);

    Single<TimeSeriesPaginationResponse<Observation>> getObservations(TimeSeriesPaginationRequest<Observation> request,
            ObservationFilter filter);

    Single<TimeSeriesPaginationResponse<Observation>> getObservations(TimeSeriesPaginationRequest<Observation> request,
            String id);

    Observable<Observation> getLatestObservationsInTimeWindow(Set<String> ids, Instant windowBegin, Instant windowEnd);

    Single<ObservationFilter> createObservationFilter(@Nonnull final ObservationFilter observationFilter);

    Single<ObservationFilter> getObservationFilter(String filterId);

    void housekeepFiltersCreatedBefore(Instant before);

    @Deprecated
    HousekeepingJob<EmptyHousekeepingStatusInfo> getHousekeepingJob(
            ObservationQueryFilter queryFilter,
            HousekeepingSubscriber<EmptyHousekeepingStatusInfo> housekeepingSubscriber);

    /**
     * The generic variant lets the caller supply the runner and the status-info type T. The other
     * deprecated overload fixes T to EmptyHousekeepingStatusInfo.
     */
    @Deprecated
    <T extends HousekeepingStatusInfo> HousekeepingJob<T> getHousekeepingJob(ObservationQueryFilter queryFilter,
            HousekeepingSubscriber<T> housekeepingSubscriber, ObservationHousekeepingRunner<T> runner);

    /**
     * Takes non-null criteria and a cutoff instant and returns an int. The deprecated methods
     * above instead return a HousekeepingJob that reports to a subscriber.
     */
    int housekeep(@Nonnull ObservationQueryCriteria criteria, @Nonnull Instant before);

}
