/*
 * Lists the view context subscriptions of one application subscription that are active around the
 * current time. It widens the window by a day on each side, queries the repository and maps the
 * rows to API resources, all inside a read-only subscription transaction.
 */
package com.landetia.platform.auth.subscription.service;

import com.landetia.platform.auth.subscription.api.resource.ViewContextSubscription;
import com.landetia.platform.auth.subscription.api.service.ViewContextAuthzInfoService;
import com.landetia.platform.auth.subscription.entity.ViewContextSubscriptionDb;
import com.landetia.platform.auth.subscription.mapper.ViewContextSubscriptionMapper;
import com.landetia.platform.auth.subscription.repository.ViewContextSubscriptionRepository;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * ViewContextAuthzInfoService implementation.
 */
@SubscriptionTx(readOnly = true)
public class ViewContextAuthzInfoServiceImpl implements ViewContextAuthzInfoService {
    /**
     * 24 × 60 × 60 × 1000 milliseconds, one day.
     */
    protected static final long DAY_MILLIS  = 86400000L;

    @Autowired
    ViewContextSubscriptionRepository viewContextSubscriptionRepository;

    @Autowired
    ViewContextSubscriptionMapper viewContextSubscriptionMapper;

    @Override
    public List<ViewContextSubscription> getSubscribedViewContexts(String applicationSubscriptionCode) {
        Date now = now();
        // Keeps rows that end after now minus a day and start before now plus a day. At day 10
        // noon this keeps a subscription that ended at day 9 20:00 and one that starts at day 11
        // 08:00.
        List<ViewContextSubscriptionDb> viewContextSubscriptionDbs =
                viewContextSubscriptionRepository.findByApplicationSubscriptionCodeAndActive(applicationSubscriptionCode,
                        getDate(now, -DAY_MILLIS), getDate(now, DAY_MILLIS));
        return viewContextSubscriptionMapper.mapViewContextSubscriptionDbs(viewContextSubscriptionDbs);
    }

    /**
     * Protected, so a subclass can supply a fixed clock.
     */
    protected Date now() {
        return new Date();
    }

    /**
     * A positive offset moves forward in time and a negative one moves back.
     */
    protected Date getDate(Date now, Long offset) {
        return new Date(now.getTime() + offset);
    }
}
