package com.landetia.platform.housekeeping.api;

/**
 * Implementation of HousekeepingStatusInfo to be provided as subscription outcome when none or just a completion indicator is required.
 */
public class EmptyHousekeepingStatusInfo implements HousekeepingStatusInfo {
}
