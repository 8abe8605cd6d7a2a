/*
 * Lists the sort keys an event query accepts, each mapped to its entity field name;
 * EventFilter.validate checks a SortOrder's keys against all of these constants.
 */
package com.landetia.platform.event.service.api;

import com.landetia.platform.dto.SortField;

public enum EventSortField implements SortField {

    ID("id"), SOURCE("source"), OCCURRED("occurred"), CREATED("created"), EVENT_TYPE("eventType"), SEVERITY("severity");
    
    private final String entityField;
    
    private EventSortField(String entityField) {
        this.entityField = entityField;
    }
    
    @Override
    public String getEntityField() {
        return entityField;
    }
}
