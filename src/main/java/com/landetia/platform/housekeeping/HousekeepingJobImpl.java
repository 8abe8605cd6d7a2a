/*
 * Holds an Observable, the subscriber it feeds and an optional scheduler, and starts the
 * subscription when launch is called. executeOn must come before launch to take effect. Before
 * subscribing, launch refuses to run while an earlier subscription is still active or when the
 * subscriber is already unsubscribed.
 */
package com.landetia.platform.housekeeping;

import com.landetia.platform.housekeeping.api.HousekeepingJob;
import com.landetia.platform.housekeeping.api.HousekeepingStatusInfo;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;

public class HousekeepingJobImpl<T extends HousekeepingStatusInfo> implements HousekeepingJob<T> {

    private Subscriber subscriber;
    private Observable<T> observable;

    /**
     * Null means launch subscribes on the calling thread.
     */
    private Scheduler scheduler;
    private Subscription subscription;

    public HousekeepingJobImpl(Observable<T> observable, Subscriber<T> subscriber) {

        if (observable == null) {
            throw new IllegalArgumentException("Observable can not be null.");
        }

        if (subscriber == null) {
            throw new IllegalArgumentException("Subscriber can not be null.");
        }

        this.observable = observable;
        this.subscriber = subscriber;

    }

    /**
     * Returns this so the call can be chained, as in job.executeOn(s).launch().
     */
    @Override
    public HousekeepingJob<T> executeOn(Scheduler scheduler) {

        this.scheduler = scheduler;

        return this;
    }

    @Override
    public Subscription launch() {

        if (subscription != null && !subscription.isUnsubscribed()) {

            String message = "The housekeeping job is already running and can not be restarted.";
            throw new IllegalStateException(message);

        }

        // An unsubscribed subscriber receives no more events, so this job cannot be restarted with
        // it; a new job with a new subscriber is needed.
        if (subscriber.isUnsubscribed()) {

            String message = "The subscriber has already been used.";
            throw new IllegalStateException(message);

        }

        if (scheduler == null) {
            subscription = observable.subscribe(subscriber);
        } else {
            // subscribeOn moves the OnSubscribe call, and so the runner, onto a scheduler worker,
            // so launch can return before the housekeeping finishes.
            subscription = observable.subscribeOn(scheduler).subscribe(subscriber);
        }

        return subscription;

    }

}
