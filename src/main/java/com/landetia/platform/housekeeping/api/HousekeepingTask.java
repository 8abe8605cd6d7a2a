package com.landetia.platform.housekeeping.api;

/**
 * Top-level interface for housekeeping cleanup activities.
 * <p>
 * Primary interface consumers use to trigger and control cleanup execution for specific use cases.
 **/

public interface HousekeepingTask<T extends HousekeepingStatusInfo> {

    /**
     * The job reports its outcome only through the given subscriber.
     */
    HousekeepingJob<T> getHousekeepingJob(HousekeepingSubscriber<T> subscriber);
}
