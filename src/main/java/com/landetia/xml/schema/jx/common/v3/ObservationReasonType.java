package com.landetia.xml.schema.jx.common.v3;

/**
 * Why an observation was made.
 */
public enum ObservationReasonType {
    /**
     * The only constant, so a set reason is always SCHEDULED.
     */
    SCHEDULED
}
