/*
 * Builds observation housekeeping jobs: each job pairs the caller's subscriber with a lazy
 * Observable. When the job is launched, the Observable runs a runner that deletes, through the
 * repository, the observations the filter matches. A supplied runner is used as is. Otherwise a
 * default runner is built per subscription and reports to the subscriber Rx passes in.
 */
package com.landetia.platform.observation.housekeeping;

import com.landetia.platform.housekeeping.HousekeepingJobImpl;
import com.landetia.platform.housekeeping.api.HousekeepingJob;
import com.landetia.platform.housekeeping.api.HousekeepingStatusInfo;
import com.landetia.platform.housekeeping.api.HousekeepingSubscriber;
import com.landetia.platform.housekeeping.api.HousekeepingTask;
import com.landetia.platform.observation.data.ObservationQueryFilter;
import com.landetia.platform.observation.data.ObservationRepository;
import com.landetia.platform.observation.housekeeping.api.ObservationHousekeepingRunner;

import rx.Observable;
import rx.Subscriber;

public final class ObservationHousekeepingTaskImpl<T extends HousekeepingStatusInfo> implements HousekeepingTask<T> {

    private final ObservationRepository repository;
    private final ObservationQueryFilter filter;

    public ObservationHousekeepingTaskImpl(ObservationRepository repository, 
                                           ObservationQueryFilter filter) {

        this.repository = repository;
        this.filter = filter;

    }

    /**
     * Null selects the default runner for each subscription.
     */
    @Override
    public HousekeepingJob<T> getHousekeepingJob(HousekeepingSubscriber<T> subscriber) {

        return getHousekeepingJob(subscriber, null);

    }

    /**
     * A supplied housekeepingRunner is reused on every subscription and never sees the subscriber
     * Rx passes to call; it reports to the subscriber it was built with.
     */
    public HousekeepingJob<T> getHousekeepingJob(HousekeepingSubscriber<T> subscriber, ObservationHousekeepingRunner<T> housekeepingRunner ) {

        if (subscriber == null) {
            throw new IllegalArgumentException("Subscriber can not be null.");
        }

        Observable<T> observable = Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                ObservationHousekeepingRunner<T> runner = housekeepingRunner;
                if (runner == null) {
                    // No cast is needed because this runner's constructor accepts Subscriber<?
                    // super T>, exactly the type Rx passes in.
                    runner = new ObservationHousekeepingRunnerImpl<T>(repository, filter, subscriber);
                }
                runner.run();
            }
        });

        // The job is bound to the outer subscriber, and launch subscribes it to the Observable.
        return new HousekeepingJobImpl<T>(observable, subscriber);

    }

}
