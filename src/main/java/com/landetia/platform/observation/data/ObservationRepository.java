package com.landetia.platform.observation.data;

import com.landetia.platform.data.pagination.request.TimeSeriesPaginationRequest;
import com.landetia.platform.data.pagination.response.TimeSeriesPaginationResponse;
import com.landetia.platform.observation.service.api.Observation;
import com.landetia.platform.observation.service.api.ObservationFilter;
import com.landetia.platform.observation.service.api.ObservationQueryCriteria;
import com.landetia.platform.services.common.ObservedCriteria;

import java.time.Instant;
import java.util.List;
import java.util.Optional;
import java.util.Set;

/**
 * Stores and finds observations.
 */
public interface ObservationRepository {

    /**
     * Empty when no observation has the id.
     */
    Optional<Observation> find(String id);

    /**
     * Finds one page of observations matching the filter.
     */
    TimeSeriesPaginationResponse<Observation> find(TimeSeriesPaginationRequest<Observation> request,
                                                   ObservationFilter filter);

    /**
     * Finds one page of observations of every source.
     */
    TimeSeriesPaginationResponse<Observation> find(TimeSeriesPaginationRequest<Observation> request);

    /**
     * Latest observation of the source, or empty when it has none; the service then completes
     * without emitting anything.
     */
    Optional<Observation> findLatestBySourceId(String sourceId);

    /**
     * Finds, for each source id, the latest observation observed within the window.
     */
    Set<Observation> findLatestInTimeWindow(Set<String> sourceIds, Instant startTime, Instant endTime);

    /**
     * Stores a new observation.
     *
     * @throws com.landetia.platform.exception.DataDuplicationException when the source already has an
     *         observation at the same observed time
     */
    Observation persist(Observation observation);

    /**
     * Stores new observations in one batch.
     */
    List<Observation> persist(Iterable<Observation> observations);

    /**
     * Replaces a stored observation; the service checks exists before calling it and wraps any
     * failure in DataAccessException.
     */
    Observation update(Observation observation);

    /**
     * Replaces previous with observation only if the stored one still equals previous.
     *
     * @return true when stored
     */
    boolean atomicUpdate(Observation previous, Observation observation);

    /**
     * Whether an observation with the id is stored; the service uses it before update to reject
     * unknown ids.
     */
    boolean exists(String id);

    void delete(String id);

    /**
     * Deletes the observations matching the filter.
     *
     * @return the number deleted
     */
    int delete(ObservationQueryFilter filter);

    /**
     * Deletes at most batchSize observations matching the criteria.
     *
     * @return the number deleted
     */
    int deleteBatch(ObservationQueryCriteria queryCriteria, ObservedCriteria observedCriteria, int batchSize);

}
