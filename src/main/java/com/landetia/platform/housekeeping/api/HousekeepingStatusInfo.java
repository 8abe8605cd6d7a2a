package com.landetia.platform.housekeeping.api;

/**
 * Subscription feedback for Housekeeping activity.
 */
public interface HousekeepingStatusInfo {
}
