/*
 * Finds the newest observation for each source within a time window by repeated single-page
 * queries. Each round builds a filter for the sources still missing, sorted by observed time
 * descending. It keeps the first observation seen per source on the returned page, emits those,
 * and recurses for the sources not yet found. Recursion stops when every source has been found or
 * a page comes back empty.
 */
package com.landetia.platform.sdk.observation;

import com.landetia.platform.sdk.dto.SortKeyBuilder;
import com.landetia.platform.sdk.dto.SortOrder;
import com.landetia.platform.sdk.dto.SortOrderBuilder;
import com.landetia.platform.sdk.observation.query.ObservationQueryCriteriaWithTimeInterval;
import com.landetia.platform.sdk.pagination.Page;

import java.time.Instant;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import rx.Observable;

public class OmcpCompatibleLatestObservationForEachSourceQuery implements LatestObservationForEachSourceQueryStrategy{

    /**
     * Newest first, so the first observation of a source on a page is its latest.
     */
    private final static SortOrder defaultSortOrder =  new SortOrderBuilder()
            .addSortKey(new SortKeyBuilder()
                    .isAscending(false)
                    .sortField(ObservationSortField.OBSERVED.getEntityField())
                    .build())
            .build();

    @Override
    public Observable<Observation> getLatestForEachSourceInTimeWindow(ObservationService service,
                                                                      Set<String> sourceIds,
                                                                      Instant startTime,
                                                                      Instant endTime) {

        final ObservationQueryCriteria queryCriteria = new ObservationQueryCriteriaBuilder()
                .addAllSourceIds(sourceIds)
                .build();

        final ObservationFilter observationFilter = new ObservationFilterBuilder()
                .queryCriteria(queryCriteria)
                .sortOrder(defaultSortOrder)
                .build();

        final ObservationQueryCriteriaWithTimeInterval queryCriteriaWithTimeInterval = new ObservationQueryCriteriaWithTimeIntervalImpl();

        // The bounds are given end first and start second, which matches the newest-first
        // direction of the sort.
        queryCriteriaWithTimeInterval.startFrom(endTime);
        queryCriteriaWithTimeInterval.endTo(startTime);

        Observable<Page<Observation>> observationsPage = service.getObservations(
                observationFilter,
                queryCriteriaWithTimeInterval);

        return observationsPage.flatMap(page -> {
          final Set<String> sourceIdsRemaining = new HashSet<>(sourceIds);

          final List<Observation> itemsOnPage = page.getItems();

          // On a duplicate source ID the merge function keeps the earlier entry, which under the
          // descending sort is the newest. Example: page items A@11:00, B@10:30, A@10:00 give
          // A@11:00 and B@10:30.
          final Map<String, Observation> latestObservations = itemsOnPage.stream().collect(Collectors.toMap(
              Observation::getSourceId,
                  obs -> obs,
              (oldValue, newValue) -> oldValue));

          sourceIdsRemaining.removeAll(latestObservations.keySet());

          final Observable<Observation> latestObservationsObservable = Observable.from(latestObservations.values());

          // Example: for sources {A, B, C}, a page holding A and B emits those two, then queries
          // {C} alone. An empty page ends the recursion even if sources remain, so sources with no
          // data in the window produce nothing rather than being queried forever.
          if (!sourceIdsRemaining.isEmpty() && !itemsOnPage.isEmpty()) {
              return latestObservationsObservable.concatWith(getLatestForEachSourceInTimeWindow(
                  service,
                  sourceIdsRemaining,
                  startTime,
                  endTime));
          }

          return latestObservationsObservable;
        });
    }
}
