/*
 * Spring Data repository for view context rows. It looks them up by code, by a contained map view
 * context id, or by a point inside their bounding box. Its default method merges the per-id
 * lookups into one list without duplicates.
 */
package com.landetia.platform.auth.subscription.repository;

import com.landetia.platform.auth.subscription.entity.ViewContextDb;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

/**
 * ViewContext repository.
 */
public interface ViewContextRepository extends CrudRepository<ViewContextDb, Long> {

    List<ViewContextDb> findByMapViewContextIdsContains(Long mapViewContextId);

    /**
     * Runs one query per id and gathers the rows in a HashSet, so a context that matches several
     * ids appears once, as judged by ViewContextDb equality. The list order is unspecified, and an
     * empty id set gives an empty list.
     */
    default List<ViewContextDb> findByMapViewContextIds(Set<Long> ids) {
        Set<ViewContextDb> items = new HashSet<>();
        for (Long id : ids) {
            items.addAll(findByMapViewContextIdsContains(id));
        }
        return new ArrayList<>(items);
    }

    /**
     * The first parameter is checked against the Y bounds and the second against the X bounds.
     * BETWEEN is inclusive, so lat 15, lon 0 matches a box with Y -5..15 and X 0..30.
     */
    @Query("SELECT r FROM ViewContextDb r " +
            " WHERE ?1 BETWEEN r.lowerLeftY AND r.upperRightY AND ?2 BETWEEN r.lowerLeftX AND r.upperRightX")
    List<ViewContextDb> findByLatAndLon(Double lat, Double lon);

    ViewContextDb findByCode(String code);
}
