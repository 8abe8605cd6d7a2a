/*
 * Builds a JPA Specification that filters ObservationEntity rows by source id and by observed
 * time, for either cursor-based pagination or a plain observed-after/before window. The pagination
 * constructor turns a TimeSeriesPaginationRequest into a keyset predicate and a matching Sort, and
 * picks ascending or descending scan from the pagination direction and the link direction. The
 * other constructor builds only strict time bounds and leaves the sort null. Each time bound goes
 * through the shared TimeRange and is converted to a UTC LocalDateTime. Spring Data calls
 * toPredicate, which ANDs the source-id filter with the stored time predicate;
 * getSpecificationAndSort works only after the pagination constructor.
 */
package com.landetia.platform.observation.data;

import com.google.common.collect.Lists;
import com.landetia.platform.data.TimeSeriesCursor;
import com.landetia.platform.data.pagination.request.TimeSeriesPaginationRequest;
import com.landetia.platform.observation.data.model.ObservationEntity;
import com.landetia.platform.observation.service.api.Observation;
import com.landetia.platform.observation.service.api.ObservationFilter;
import com.landetia.platform.observation.service.api.ObservationQueryCriteria;
import com.landetia.platform.services.common.ObservedCriteria;
import com.landetia.platform.util.TimeRange;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.function.BiFunction;

import javax.annotation.Nonnull;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;

/**
 * Observation specification.
 */
public class ObservationSpecification implements Specification<ObservationEntity> {
    /**
     * Holds a deferred builder for the time part of the predicate, because Root and
     * CriteriaBuilder exist only once toPredicate runs. In the pagination constructor this is
     * assigned before timeRange is set, which works only because the lambdas read the timeRange
     * field when applied, not when created.
     */
    private final BiFunction<Root<ObservationEntity>, CriteriaBuilder, Predicate> predicateFactory;
    /**
     * Null when built from ObservedCriteria, which getSpecificationAndSort uses to reject that
     * case.
     */
    private final Sort sort;
    private final ObservationQueryCriteria observationCriteria;
    private final TimeRange timeRange;

    /**
     * The predicate and the sort are both derived from isPaginationForwardInTime and
     * getLinkDirection of the same request, so the row filter and the scan order point the same
     * way.
     */
    public ObservationSpecification(TimeSeriesPaginationRequest<Observation> request,
                                    ObservationFilter filter,
                                    TimeRange timeRange) {
        predicateFactory = requestToPredicateFactory(request);
        observationCriteria = filter.getQueryCriteria();
        this.timeRange = timeRange;
        sort = createSort(request);
    }

    /**
     * Bounds come only from ObservedCriteria, with no cursor and no sort, so this instance can be
     * used as a Specification but not through getSpecificationAndSort.
     */
    public ObservationSpecification(@Nonnull ObservationQueryCriteria observationCriteria,
                                    @Nonnull ObservedCriteria timeFilter,
                                    @Nonnull TimeRange timeRange) {
        predicateFactory = observedCriteriaToPredicateFactory(timeFilter);
        this.observationCriteria = observationCriteria;
        this.timeRange = timeRange;
        this.sort = null;
    }

    /**
     * Adds predicates based on query criteria and time filters into query builder.
     *
     * <p>
     * If the query criteria has no source ids, no source id predicate is added.
     * </p>
     *
     * @param root root entity
     * @param cq   current query
     * @param cb   entity query builder
     * @return predicate combining query criteria and time filters
     */
    @Override
    public Predicate toPredicate(final Root<ObservationEntity> root, final CriteriaQuery<?> cq, final CriteriaBuilder cb) {
        // Starting from an always-true conjunction lets each term below be ANDed in without
        // special cases.
        Predicate predicate = cb.conjunction();
        ObservationQueryCriteria queryCriteria = observationCriteria;
        predicate = cb.and(predicate, queryCriteriaPredicate(queryCriteria, root, cb));
        // The source-id filter and the time predicate are independent; with an empty source list
        // only the time predicate limits the rows.
        predicate = cb.and(predicate, predicateFactory.apply(root, cb));
        return predicate;
    }

    /**
     * Returns specification and sort info.
     *
     * @return Specification and Sort request.
     */
    public SpecificationAndSort<ObservationEntity> getSpecificationAndSort() {
        if (sort != null) {
            return new SpecificationAndSortBuilder<ObservationEntity>()
                    .specification(this)
                    .sort(sort)
                    .build();

        } else {
            throw new IllegalStateException("Sort not available, use TimeSeriesPagination as the input");
        }
    }

    /**
     * Picks the scan order so rows are read moving away from the cursor: forward in time with a
     * PREVIOUS link reads newest first, forward with any other link reads oldest first, and the
     * backward case swaps both. Example: backward in time with NEXT gives
     * OBSERVED_DESC_SOURCE_ID_DESC. requestToPredicateFactory chooses earlierToLater or
     * laterToEarlier by the same rule, so the two must be changed together.
     */
    private Sort createSort(TimeSeriesPaginationRequest<Observation> request) {
        if (request.isPaginationForwardInTime()) {
            switch (request.getLinkDirection()) {
                case PREVIOUS: {
                    return ObservationEntityRepository.OBSERVED_DESC_SOURCE_ID_DESC;
                }
                default: {
                    return ObservationEntityRepository.OBSERVED_ASC_SOURCE_ID_ASC;
                }
            }
        } else {
            switch (request.getLinkDirection()) {
                case PREVIOUS: {
                    return ObservationEntityRepository.OBSERVED_ASC_SOURCE_ID_ASC;
                }
                default: {
                    return ObservationEntityRepository.OBSERVED_DESC_SOURCE_ID_DESC;
                }
            }
        }
    }

    /**
     * An empty source-id list adds no restriction; a non-empty list becomes an IN clause on
     * sourceId.
     */
    private Predicate queryCriteriaPredicate(ObservationQueryCriteria queryCriteria, Root root, CriteriaBuilder cb) {
        List<String> sourceIds = queryCriteria.getSourceIds();
        if (sourceIds.isEmpty()) {
            return cb.conjunction();
        } else {
            return sourceIdIn(root, cb, sourceIds);
        }
    }

    private static Predicate sourceIdIn(Root root, CriteriaBuilder cb, List<String> sourceIds) {
        return cb.and(root.get("sourceId").in(sourceIds));
    }

    private static Predicate observedEqual(Root root, CriteriaBuilder cb, LocalDateTime observed) {
        return cb.equal(root.get("observed"), observed);
    }

    private static Predicate observedGreaterThan(Root root, CriteriaBuilder cb, LocalDateTime observed) {
        return cb.greaterThan(root.get("observed"), observed);
    }

    private static Predicate observedGreaterThanOrEqual(Root root, CriteriaBuilder cb, LocalDateTime observed) {
        return cb.greaterThanOrEqualTo(root.get("observed"), observed);
    }

    private static Predicate observedLessThan(Root root, CriteriaBuilder cb, LocalDateTime observed) {
        return cb.lessThan(root.get("observed"), observed);
    }

    private static Predicate observedLessThanOrEqualTo(Root root, CriteriaBuilder cb, LocalDateTime observed) {
        return cb.lessThanOrEqualTo(root.get("observed"), observed);
    }

    /**
     * between is inclusive at both ends, so a first-page row observed exactly at earliestDate or
     * latestDate is returned.
     */
    private static Predicate observedBetween(Root root,
                                             CriteriaBuilder cb,
                                             LocalDateTime earliestDate,
                                             LocalDateTime latestDate) {
        return cb.between(root.get("observed"), earliestDate, latestDate);
    }

    /**
     * Half-open window that excludes earliestDate and includes latestDate.
     */
    private static Predicate observedGreaterThanAndObservedLessThanOrEqual(Root root,
                                                                           CriteriaBuilder cb,
                                                                           LocalDateTime earliestDate,
                                                                           LocalDateTime latestDate) {
        return cb.and(
                observedGreaterThan(root, cb, earliestDate),
                observedLessThanOrEqualTo(root, cb, latestDate));
    }

    /**
     * Half-open window that includes earliestDate and excludes latestDate.
     */
    private static Predicate observedGreaterThanOrEqualAndObservedLessThan(Root root,
                                                                           CriteriaBuilder cb,
                                                                           LocalDateTime earliestDate,
                                                                           LocalDateTime latestDate) {
        return cb.and(
                observedGreaterThanOrEqual(root, cb, earliestDate),
                observedLessThan(root, cb, latestDate));
    }

    private static Predicate sourceIdGreaterThan(Root root, CriteriaBuilder cb, String id) {
        return cb.greaterThan(root.get("sourceId"), id);
    }

    private static Predicate sourceIdLessThan(Root root, CriteriaBuilder cb, String id) {
        return cb.lessThan(root.get("sourceId"), id);
    }

    private static Predicate observedEqualsAndSourceIdGreaterThan(Root root, CriteriaBuilder cb,
                                                                  LocalDateTime observed, String id) {
        return cb.and(
                observedEqual(root, cb, observed),
                sourceIdGreaterThan(root, cb, id));
    }

    private static Predicate observedEqualsAndSourceIdLessThan(Root root, CriteriaBuilder cb,
                                                               LocalDateTime observed, String id) {
        return cb.and(
                observedEqual(root, cb, observed),
                sourceIdLessThan(root, cb, id));
    }

    /**
     * Combined with observed being at least the cursor time in earlierToLater, this OR keeps only
     * rows strictly after the (observed, sourceId) key: a later time passes whatever its sourceId,
     * while an equal time needs a larger sourceId.
     */
    private static Predicate observedGreaterThanOrSourceIdGreaterThan(Root root, CriteriaBuilder cb,
                                                                      LocalDateTime observed, String id) {
        return cb.or(
                observedGreaterThan(root, cb, observed),
                sourceIdGreaterThan(root, cb, id));
    }

    /**
     * Mirror of the ascending case: together with observed being at most the cursor time, it keeps
     * only rows strictly before the (observed, sourceId) key.
     */
    private static Predicate observedLessThanOrSourceIdLessThan(Root root, CriteriaBuilder cb,
                                                                LocalDateTime date, String id) {
        return cb.or(
                observedLessThan(root, cb, date),
                sourceIdLessThan(root, cb, id));
    }

    /**
     * Both bounds are strict and optional, and a missing bound adds no term. Each instant is
     * passed through timeRange.getClosestInRange and then converted at UTC, matching how observed
     * is stored.
     */
    private BiFunction<Root<ObservationEntity>, CriteriaBuilder, Predicate> observedCriteriaToPredicateFactory(ObservedCriteria observedCriteria) {
        return (root, cb) -> {
            final List<Predicate> terms = Lists.newArrayList();
            final Path<LocalDateTime> observedPath = root.get("observed");

            observedCriteria.getObservedAfter().ifPresent(
                    afterDate -> terms.add(cb.greaterThan(observedPath,
                            LocalDateTime.ofInstant(timeRange.getClosestInRange(afterDate), ZoneOffset.UTC))));

            observedCriteria.getObservedBefore().ifPresent(
                    beforeDate -> terms.add(cb.lessThan(observedPath,
                            LocalDateTime.ofInstant(timeRange.getClosestInRange(beforeDate), ZoneOffset.UTC))));

            // With neither bound present the array is empty, and JPA treats a conjunction of zero
            // predicates as true, so every observed time passes.
            return cb.and(terms.toArray(new Predicate[0]));
        };
    }

    /**
     * Uses the same rule as createSort, so an ascending scan gets earlierToLater and a descending
     * scan gets laterToEarlier.
     */
    private BiFunction<Root<ObservationEntity>, CriteriaBuilder, Predicate> requestToPredicateFactory(TimeSeriesPaginationRequest<Observation> request) {
        return (root, cb) -> {
            if (request.isPaginationForwardInTime()) {
                switch (request.getLinkDirection()) {
                    case PREVIOUS:
                        return laterToEarlier(root, cb, request);
                    default:
                        return earlierToLater(root, cb, request);
                }
            } else {
                switch (request.getLinkDirection()) {
                    case PREVIOUS:
                        return earlierToLater(root, cb, request);
                    default:
                        return laterToEarlier(root, cb, request);
                }
            }
        };
    }

    /**
     * Predicate for an oldest-first scan: rows up to latestDate, starting either at earliestDate
     * on the first page or just after the cursor key.
     */
    private Predicate earlierToLater(Root<ObservationEntity> root,
                                     CriteriaBuilder cb,
                                     TimeSeriesPaginationRequest<Observation> request) {
        // A null latest falls back to the range maximum.
        final LocalDateTime latestDate = RepositoryUtilities.getInRangeDateDefaultMax(request.getLatest(), timeRange);
        final TimeSeriesCursor cursor = request.getCursor();

        // No cursor means the first page in this direction, so the request's own earliest bound is
        // used.
        if (cursor == null) {
            final LocalDateTime earliestDate = RepositoryUtilities.getInRangeDateDefaultMin(request.getEarliest(), timeRange);
            return observedBetween(root, cb, earliestDate, latestDate);
        } else {
            // Once a cursor is present, its time replaces request.getEarliest() as the lower
            // bound, and the request's earliest is not consulted.
            final LocalDateTime cursorDate = RepositoryUtilities.getInRangeDateDefaultMin(cursor.getTimestamp(), timeRange);

            // Example: cursor (10:00, "s2") keeps (10:00, "s3") and (10:05, "s1"). It drops
            // (10:00, "s1") and the cursor row (10:00, "s2") itself, so the row that produced the
            // cursor is not repeated.
            return cb.and(
                    observedBetween(root, cb, cursorDate, latestDate),
                    observedGreaterThanOrSourceIdGreaterThan(root, cb, cursorDate, cursor.getId()));
        }
    }

    /**
     * Mirror of earlierToLater for a newest-first scan: rows from earliestDate, ending either at
     * latestDate on the first page or just before the cursor key.
     */
    private Predicate laterToEarlier(Root<ObservationEntity> root,
                                     CriteriaBuilder cb,
                                     TimeSeriesPaginationRequest<Observation> request) {
        final LocalDateTime earliestDate = RepositoryUtilities.getInRangeDateDefaultMin(request.getEarliest(), timeRange);
        final TimeSeriesCursor cursor = request.getCursor();

        if (cursor == null) {
            LocalDateTime latestDate = RepositoryUtilities.getInRangeDateDefaultMax(request.getLatest(), timeRange);
            return observedBetween(root, cb, earliestDate, latestDate);
        } else {
            // The cursor time replaces request.getLatest() as the upper bound, with the range
            // maximum as the fallback.
            final LocalDateTime cursorDate = RepositoryUtilities.getInRangeDateDefaultMax(cursor.getTimestamp(), timeRange);

            // Example: cursor (10:00, "s2") keeps (10:00, "s1") and (09:55, "s9"), and drops
            // (10:00, "s2") and (10:00, "s3").
            return cb.and(
                    observedBetween(root, cb, earliestDate, cursorDate),
                    observedLessThanOrSourceIdLessThan(root, cb, cursorDate, cursor.getId()));
        }
    }
}
