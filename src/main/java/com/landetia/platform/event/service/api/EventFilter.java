package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.dto.SortOrder;
import com.landetia.platform.dto.SortOrderBuilder;
import com.landetia.platform.resource.Identified;

import java.util.EnumSet;

import javax.validation.constraints.NotNull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@DefaultImmutableStyle
@JsonDeserialize(builder =  EventFilterBuilder.class)
@Serial.Version(1L)
public interface EventFilter extends Identified {
    
    /**
     * Query criteria specification, may be populated to request only events that match
     * certain criteria.
     * 
     * @return A request for criteria-matching events
     */
    @Value.Default
    @NotNull 
    public default EventQueryCriteria getQueryCriteria() {
        // When the criteria are omitted, an empty criteria object is used, so the getter never
        // returns null and an omitted criteria means no restriction.
        return new EventQueryCriteriaBuilder().build();
    }
    
    /**
     * Sort order for query, none = default.
     * 
     * @return A sort order, default is none
     */
    @Value.Default
    @NotNull 
    public default SortOrder getSortOrder() {
        // An omitted sort order becomes an empty SortOrder, which the javadoc treats as the
        // default ordering.
        return new SortOrderBuilder().build();
    }

    /**
     * Runs on every build and copy, so a sort order naming a key outside EventSortField is
     * rejected before any filter instance exists.
     */
    @Value.Check
    public default void validate() {
        getSortOrder().checkKeys(EnumSet.allOf(EventSortField.class));
    }
    
    /**
     * The id is deliberately left out, so two stored filters with different ids but the same
     * criteria and ordering compare as equal here.
     */
    default boolean equalsExcludingId(EventFilter other) {
        return getQueryCriteria().equals(other.getQueryCriteria())
            && getSortOrder().equals(other.getSortOrder());
    }
}
