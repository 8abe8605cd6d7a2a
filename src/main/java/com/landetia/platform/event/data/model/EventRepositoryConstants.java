/*
 * Pairs each event property that filters can use with its entity field name and its database
 * column name; event type is the only pair whose two names differ.
 */
package com.landetia.platform.event.data.model;

/**
 * Constants to be used in the event repository filters.
 */
public final class EventRepositoryConstants {
    public static final String FIELD_NAME_OCCURRED = "occurred";
    public static final String COLUMN_NAME_OCCURRED = FIELD_NAME_OCCURRED;

    public static final String FIELD_NAME_EVENT_TYPE = "eventType";
    /**
     * Must match the column name declared on EventEntity's eventType field.
     */
    public static final String COLUMN_NAME_EVENT_TYPE = "event_type";

    public static final String FIELD_NAME_SOURCE = "source";
    public static final String COLUMN_NAME_SOURCE = FIELD_NAME_SOURCE;

    public static final String FIELD_NAME_SEVERITY = "severity";
    public static final String COLUMN_NAME_SEVERITY = FIELD_NAME_SEVERITY;

    // hidden constructor
    private EventRepositoryConstants() {
    }
}
