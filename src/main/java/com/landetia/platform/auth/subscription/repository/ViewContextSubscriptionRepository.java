/*
 * Spring Data repository for view context subscriptions. It looks them up by code, organization or
 * view context id, and finds the subscriptions of one application subscription whose date range
 * overlaps a given window.
 */
package com.landetia.platform.auth.subscription.repository;

import com.landetia.platform.auth.subscription.entity.ViewContextSubscriptionDb;

import java.util.Date;
import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

/**
 * ViewContextSubscription repository.
 */
public interface ViewContextSubscriptionRepository extends CrudRepository<ViewContextSubscriptionDb, Long> {
    ViewContextSubscriptionDb findByCode(String code);
    List<ViewContextSubscriptionDb> findByOrganizationCode(String organizationCode);

    /**
     * Both comparisons are strict: a row whose endDate equals endAfter, or whose startDate equals
     * startBefore, is left out.
     */
    @Query("SELECT svc FROM ViewContextSubscriptionDb svc " +
            " WHERE svc.applicationSubscriptionCode = ?1 " +
            " AND svc.endDate > ?2 " +
            " AND svc.startDate < ?3")
    List<ViewContextSubscriptionDb> findByApplicationSubscriptionCodeAndActive(
            String applicationSubscriptionCode,
            Date endAfter,
            Date startBefore);

    List<ViewContextSubscriptionDb> findByViewContextId(Long viewContextId);
}
