package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.common.collect.Iterables;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.validation.ValidationResponse;

import java.util.List;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * This represents a criteria for an Event query. This
 * is a pure Value instance which can be easily serialized
 * be used to control Event search functionality.
 * 
 */
@Value.Immutable
@DefaultImmutableStyle
@JsonDeserialize(builder = EventQueryCriteriaBuilder.class)
@Serial.Version(1L)
public interface EventQueryCriteria {
    
    /**
     * This optional field controls specific source filtering
     * for event search. This field takes a list of Source IDs.
     * 
     * @return The list of incoming Source IDs
     */
    List<String> getSourceIds();

    /**
     * Runs on every build, so an invalid criteria object can never be created, including the empty
     * default that EventFilter uses.
     */
    @Value.Check
    public default void check() {
        ValidationResponse response = EventQueryCriteriaValidator.getInstance().validate(this);
        if (!response.isValid()) {
            // Only the first failing field is reported; when the response names no field a generic
            // message is used so the failure is still raised.
            String errorField = Iterables.getFirst(response, null);
            if (errorField != null) {
                throw new IllegalStateException(response.getFieldMessage(errorField));
            }
            throw new IllegalStateException("Invalid EventQueryCriteria");
        }
    }
}
