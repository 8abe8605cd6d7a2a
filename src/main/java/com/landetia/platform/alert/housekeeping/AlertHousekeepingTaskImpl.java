/*
 * Builds alert housekeeping jobs whose work runs only when the job is launched. getHousekeepingJob
 * wraps a lazy Observable in a HousekeepingJobImpl together with the caller's subscriber. When
 * that Observable is subscribed, a runner is chosen and run. The default runner deletes, through
 * the repository, the alerts the filter matches, unless its subscriber has already unsubscribed.
 */
package com.landetia.platform.alert.housekeeping;

import com.landetia.platform.alert.data.AlertQueryFilter;
import com.landetia.platform.alert.data.AlertRepository;
import com.landetia.platform.alert.housekeeping.api.AlertHousekeepingRunner;
import com.landetia.platform.housekeeping.HousekeepingJobImpl;
import com.landetia.platform.housekeeping.api.HousekeepingJob;
import com.landetia.platform.housekeeping.api.HousekeepingStatusInfo;
import com.landetia.platform.housekeeping.api.HousekeepingSubscriber;
import com.landetia.platform.housekeeping.api.HousekeepingTask;

import rx.Observable;
import rx.Subscriber;

public final class AlertHousekeepingTaskImpl<T extends HousekeepingStatusInfo> implements HousekeepingTask<T> {

    private final AlertRepository repository;
    private final AlertQueryFilter filter;

    public AlertHousekeepingTaskImpl(AlertRepository repository, AlertQueryFilter filter) {

        this.repository = repository;
        this.filter = filter;

    }

    /**
     * Passing null selects the default runner, which is built anew for each subscription.
     */
    @Override
    public HousekeepingJob<T> getHousekeepingJob(HousekeepingSubscriber<T> subscriber) {

        return getHousekeepingJob(subscriber, null);

    }

    /**
     * A non-null housekeepingRunner is reused for every subscription and is never given the
     * subscriber Rx passes in, so it reports to whatever subscriber it was built with.
     */
    public HousekeepingJob<T> getHousekeepingJob(HousekeepingSubscriber<T> subscriber, AlertHousekeepingRunner<T> housekeepingRunner ) {

        if (subscriber == null) {
            throw new IllegalArgumentException("Subscriber can not be null.");
        }

        // Observable.create is lazy: no repository call happens here, only when launch subscribes.
        Observable<T> observable = Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public void call(Subscriber<? super T> subscriber) {
            	AlertHousekeepingRunner<T> runner = housekeepingRunner;
                if (runner == null) {
                	// This subscriber parameter shadows the method's one and is the one Rx
                	// actually subscribed. The cast bridges Rx's Subscriber<? super T> to the
                	// Subscriber<T> the runner's constructor takes.
                	runner = new AlertHousekeepingRunnerImpl<T>(repository, filter, (Subscriber<T>) subscriber);
                }
                runner.run();
            }
        });

        return new HousekeepingJobImpl<T>(observable, subscriber);

    }

}
