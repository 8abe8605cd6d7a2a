package com.landetia.platform.housekeeping.api;

import rx.Scheduler;
import rx.Subscription;

/**
 * A configured cleanup ready to start; set the scheduler with executeOn before calling launch if
 * it should run elsewhere.
 */
public interface HousekeepingJob<T extends HousekeepingStatusInfo> {
    /**
     * Sets the executor for this job.
     *
     * @param scheduler rx scheduler
     * @return this job for fluent API
     */
    HousekeepingJob<T> executeOn(Scheduler scheduler);

    /**
     * Executes this job.
     *
     * @return underlying subscription which also allows unsubscribing prematurely
     */
    Subscription launch();
}
