/*
 * Alert state choices for the filter: active or inactive, optionally split by acknowledgement.
 */
package com.landetia.platform.alert.data;

public enum AlertStateFilter
{
    ACTIVE,
    ACTIVE_NOT_ACKNOWLEDGED,
    ACTIVE_ACKNOWLEDGED,
    INACTIVE,
    INACTIVE_NOT_ACKNOWLEDGED,
    INACTIVE_ACKNOWLEDGED
}
