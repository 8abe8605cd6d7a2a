/*
 * Lists the three acknowledgement policies an alert may carry; alerts default to OPTIONAL.
 */
package com.landetia.platform.alert.service.api;

public enum AckPolicy {
    OPTIONAL,

    REQUIRED,

    FORBIDDEN
}
