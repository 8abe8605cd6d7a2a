/*
 * Kinds of log entry; Alerts looks up the first ACK and OFF entries.
 */
package com.landetia.platform.alert.service.api;

public enum AlertStateChange {
    ON,
    ACK,
    OFF
}
