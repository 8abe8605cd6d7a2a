package com.landetia.platform.sdk.observation;

import com.landetia.platform.sdk.observation.query.ObservationQueryCriteriaWithTimeInterval;
import com.landetia.platform.sdk.pagination.Page;

import java.time.Instant;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

import rx.Observable;
import rx.Single;

/**
 * Calls return Rx Single or Observable values, and results are delivered through their emissions.
 */
public interface ObservationService {

  /**
   * Store an observation to the cloud.
   *
   * @param observation (will not be saved, only the returned instance will)
   * @return a single that emits the stored observation.
   */
  Single<Observation> postObservation(Observation observation);

  /**
   * Store multiple observations to the cloud at once.
   *
   * @param observations (will not be saved, only the returned instance will)
   * @return an observable that emits a result for each observation: the observation that was
   * meant to be saved and the actual saved observation or the error.
   * @deprecated Use {@link #postObservations(ObservationCollection)} instead.
   */
  @Deprecated
  Observable<ObservationResult> postObservations(Collection<Observation> observations);

  /**
   * Store multiple observations to the cloud at once.
   *
   * @param observations (will not be saved, only the returned instance will)
   * @return an observable that emits the responses for the posted observations.
   */
  Observable<List<PostObservationResponse>> postObservations(ObservationCollection observations);

  /**
   * Get an observation from the cloud by observation id.
   *
   * @param observationId the observation id to find
   */
  Single<Observation> getObservation(String observationId);

  /**
   * Get the most recent observation from the cloud for a given source.
   *
   * @param sourceId the resource id of the source to search
   * @return the observation
   */
  Observable<Observation> getLatestObservation(String sourceId);

  /**
   * Get the most recent observation (or observations when requesting multiple resources) from the cloud
   * within a given time window
   *
   * @param sourceIds the resource ids of the sources and/or resources to search
   * @return an observation, or an empty Observable
   */
  Observable<Observation> getLatestObservationsInTimeWindow(Set<String> sourceIds,
      Instant startTime,
      Instant endTime);

  /**
   * Get an {@link rx.Observable} of {@link Page}s of observations from the cloud.
   *
   * @param sourceId         the resource id of the source/resource to search
   * @param queryCriteria the query criteria
   */
  Observable<Page<Observation>> getObservations(String sourceId, ObservationQueryCriteriaWithTimeInterval queryCriteria);

  /**
   * Get an {@link rx.Observable} of {@link Page}s of observations from the cloud.
   *
   * @param sourceIds the resource ids of the source(s) and/or resource(s) to search
   * @param queryCriteria the query criteria
   * @deprecated Use {@link #getObservations(String, ObservationQueryCriteriaWithTimeInterval)}
   */
  @Deprecated
  Observable<Page<Observation>> getObservations(Set<String> sourceIds,
      ObservationQueryCriteriaWithTimeInterval queryCriteria);

  /**
   * Generates a page query criteria for the phase of downloading observations
   */
  ObservationQueryCriteriaWithTimeInterval generatePageQueryCriteria(Instant start, Instant end,
      int maxObservations);

  /**
   * Generates a page query criteria for the phase of downloading observations
   */
  ObservationQueryCriteriaWithTimeInterval generatePageQueryCriteria(Instant start, Instant end,
      int maxObservations, boolean preferDevice);

  /**
   * Subscribe to the events related to the observations.
   *
   * @param subscriptionScheme the scheme of the subscription
   * @return an observable of observations
   */
  Observable<Observation> subscribe(SubscriptionScheme subscriptionScheme);

  /**
   * Get an {@link rx.Observable} of {@link Page}s of the {@link Observation}s matching the filter.
   */
  Observable<Page<Observation>> getObservations(
      @Nonnull ObservationFilter observationFilter,
      @Nonnull ObservationQueryCriteriaWithTimeInterval queryCriteria);
}
