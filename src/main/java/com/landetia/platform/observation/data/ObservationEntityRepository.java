package com.landetia.platform.observation.data;

import com.landetia.platform.dto.SortKey;
import com.landetia.platform.dto.SortKeyBuilder;
import com.landetia.platform.dto.SortOrderBuilder;
import com.landetia.platform.observation.data.model.ObservationEntity;
import com.landetia.platform.observation.data.model.ObservationSort;
import com.landetia.platform.observation.data.model.ObservationSortField;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

import javax.annotation.ParametersAreNonnullByDefault;

import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

/**
 * This repository is used for saving and retrieving <code>Observation</code>
 * entities.
 * <p>
 * In addition to regular save, delete and find functionality of <code>JpaRepository</code>,
 * this repository is capable of executing <code>JpaSpecification</code> objects
 * without parameter binding or result transformation. Use the latter with caution.
 *
 */
@Repository
@ParametersAreNonnullByDefault
public interface ObservationEntityRepository extends JpaRepository<ObservationEntity, String>, JpaSpecificationExecutor {

    /**
     * Observed date-time is used as the primary sorting key (ascending).
     * <p>
     * It groups observations together that are close in time
     * and to a certain extent in location (for fixed stations).
     * This helps to optimise database access.
     */
    SortKey OBSERVED_ASCENDING = new SortKeyBuilder()
                            .isAscending(true)
                            .sortField(ObservationSortField.OBSERVED.getEntityField())
                            .build();
    /**
     * Source id is used as the secondary sorting key (ascending).
     * <p>
     * Adding it as the secondary sorting key ensures predictable order
     * of observations that are compared and merged with each other.
     */
    SortKey SOURCE_ID_ASCENDING = new SortKeyBuilder()
                                    .isAscending(true)
                            .sortField(ObservationSortField.SOURCE_ID.getEntityField())
                            .build();

    /**
     * Observed date-time is used as the primary sorting key (descending).
     * <p>
     * It groups observation results together that are close in time
     * (and to a certain extent in location, for fixed stations).
     * This helps to optimise database access.
     */
    SortKey OBSERVED_DESCENDING = new SortKeyBuilder()
                            .isAscending(false)
                            .sortField(ObservationSortField.OBSERVED.getEntityField())
                            .build();
    /**
     * Source id is used as the secondary sorting key (descending).
     * <p>
     * Adding it as the secondary sorting key ensures predictable order
     * of observation results that are compared and merged with each other.
     */
    SortKey SOURCE_ID_DESCENDING = new SortKeyBuilder()
                            .isAscending(false)
                            .sortField(ObservationSortField.SOURCE_ID.getEntityField())
                            .build();

    /**
     * <code>Sort</code> object adapter of the <code>OBSERVED_ASCENDING</code> <code>SortKey</code>.
     * <p>
     * This object can be used when executing database queries that use
     * <code>Sort</code> to order their results.
     */
    Sort OBSERVED_ASC = ObservationSort.from(new SortOrderBuilder()
            .addSortKey(OBSERVED_ASCENDING)
            .build());
    /**
     * <code>Sort</code> object adapter of the <code>OBSERVED_DESCENDING</code> <code>SortKey</code>.
     * <p>
     * This object can be used when executing database queries that use
     * <code>Sort</code> to order their results.
     */
    Sort OBSERVED_DESC = ObservationSort.from(new SortOrderBuilder()
            .addSortKey(OBSERVED_DESCENDING)
            .build());
    /**
     * <code>Sort</code> object adapter of the <code>OBSERVED_ASCENDING</code>
     * and <code>SOURCE_ID_ASCENDING</code> <code>SortKey</code>s.
     * <p>
     * This object can be used when executing database queries that use
     * <code>Sort</code> to order their results.
     */
    Sort OBSERVED_ASC_SOURCE_ID_ASC = ObservationSort.from(new SortOrderBuilder()
            .addSortKey(OBSERVED_ASCENDING)
            .addSortKey(SOURCE_ID_ASCENDING)
            .build());
    /**
     * <code>Sort</code> object adapter of the <code>OBSERVED_DESCENDING</code>
     * and <code>SOURCE_ID_DESCENDING</code> <code>SortKey</code>s.
     * <p>
     * This object can be used when executing database queries that use
     * <code>Sort</code> to order their results.
     */
    Sort OBSERVED_DESC_SOURCE_ID_DESC = ObservationSort.from(new SortOrderBuilder()
            .addSortKey(OBSERVED_DESCENDING)
            .addSortKey(SOURCE_ID_DESCENDING)
            .build());


    /**
     * Callback method for JPA to find an <code>ObservationEntity</code> matching the given values.
     *
     * @param sourceId source id
     * @param observed observed date-time
     * @return an <code>Optional</code> object containing the matching entity or an empty <code>Optional</code>.
     */
    Optional<ObservationEntity> findBySourceIdAndObserved(String sourceId, LocalDateTime observed);

    /**
     * Callback method for JPA to find the newest <code>ObservationEntity</code> matching the given source id.
     *
     * @param sourceId source id
     * @return an <code>Optional</code> object containing the matching entity or an empty <code>Optional</code>.
     */
    Optional<ObservationEntity> findFirstBySourceIdOrderByObservedDesc(String sourceId);

    /**
     * Callback method for JPA to find the newest <code>ObservationEntity</code> matching the given source id and date-time range.
     *
     * @param sourceId source id
     * @param timeRangeStart start of the date-time range
     * @param timeRangeEnd end of the date-time range
     * @return an <code>Optional</code> object containing the matching entity or an empty <code>Optional</code>.
     */
    Optional<ObservationEntity> findFirstBySourceIdAndObservedBetweenOrderByObservedDesc(String sourceId,
            LocalDateTime timeRangeStart,
            LocalDateTime timeRangeEnd);

    /**
     * Callback method for JPA to find <code>Observation</code> entities matching the given source ids and date-time range.
     *
     * @param sourceIds collection of source ids. Must not be empty.
     * @param timeRangeStart date-time range start
     * @param timeRangeEnd date-time range end
     * @param pageable pagination and sorting order for the result list
     * @return a list of <code>Observation</code> entities
     */
    List<ObservationEntity> findBySourceIdInAndObservedBetween(Collection<String> sourceIds,
            LocalDateTime timeRangeStart,
            LocalDateTime timeRangeEnd,
            Pageable pageable);

    /**
     * Callback method for JPA to find <code>Observation</code> entities observed in the given date-time range.
     *
     * @param timeRangeStart date-time range start
     * @param timeRangeEnd date-time range end
     * @param pageable pagination and sorting order for the result list
     * @return a list of <code>Observation</code> entities
     */
    List<ObservationEntity> findByObservedBetween(LocalDateTime timeRangeStart,
                                                  LocalDateTime timeRangeEnd,
                                                  Pageable pageable);
}
