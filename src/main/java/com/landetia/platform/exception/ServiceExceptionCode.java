/*
 * Enumerates the codes a service exception can carry and ties each one to a ServiceExceptionType.
 * Through getType, callers can tell an invalid argument (ARGUMENT) from an invalid service state
 * (STATE). The constants are grouped by what they concern: sources, events, triggers,
 * subscriptions, alerts and generic entities.
 */
package com.landetia.platform.exception;

import static com.landetia.platform.exception.ServiceExceptionType.ARGUMENT;
import static com.landetia.platform.exception.ServiceExceptionType.STATE;

/**
 * Error codes of service exceptions, each with the type of the error
 */
public enum ServiceExceptionCode {

    SOURCE_NULL(ARGUMENT),
    SOURCE_NO_ID(ARGUMENT),
    SOURCE_ID_NOT_ALLOWED(ARGUMENT),
    SOURCE_UNMATCHING_IDS(ARGUMENT),
    SOURCE_PAGINATION_REQUEST_OFFSET_TOO_BIG(ARGUMENT),
    SOURCE_GROUP_MISMATCHING_NAMESPACES(ARGUMENT),

    EVENT_NULL(ARGUMENT),
    EVENT_ALREADY_EXISTS(STATE),
    EVENT_REFERENCING_NON_ALERT(STATE),
    EVENT_TRIGGER_ID_NOT_FOUND(STATE),
    EVENT_NOT_OUTPUT_FROM_TRIGGER(STATE),
    EVENT_MISSING_TRIGGER_ID_AND_HREF(STATE),
    EVENT_PAGINATION_REQUEST_OFFSET_TOO_BIG(ARGUMENT),

    TRIGGER_NULL(ARGUMENT),
    TRIGGER_PAGINATION_REQUEST_OFFSET_TOO_BIG(ARGUMENT),

    SUBSCRIPTION_NULL(ARGUMENT),
    SUBSCRIPTION_CHANNEL_ID_NOT_FOUND(STATE),
    SUBSCRIPTION_CHANNEL_INVALID_URI(ARGUMENT),
    SUBSCRIPTION_ALREADY_EXISTS(STATE),
    SUBSCRIPTION_TRIGGER_ID_NOT_FOUND(STATE),
    SUBSCRIPTION_PAGINATION_REQUEST_OFFSET_TOO_BIG(ARGUMENT),

    ALERT_PAGINATION_REQUEST_OFFSET_TOO_BIG(ARGUMENT),

    NULL_ENTITY(ARGUMENT),
    ENTITY_ID_NOT_ALLOWED(ARGUMENT),
    ENTITY_NO_ID(ARGUMENT),
    ENTITY_MISMATCHING_IDS(ARGUMENT);

    /**
     * Fixed per constant at declaration and returned unchanged by getType, so SOURCE_NULL always
     * reports ARGUMENT and EVENT_ALREADY_EXISTS always reports STATE.
     */
    private final ServiceExceptionType type;

    ServiceExceptionCode(final ServiceExceptionType type) {
        this.type = type;
    }

    public ServiceExceptionType getType() {
        return type;
    }
}
