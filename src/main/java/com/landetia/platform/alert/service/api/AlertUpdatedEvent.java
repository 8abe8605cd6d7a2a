/*
 * Event that carries an Alert and a DtoEvent type; two events are equal only when the alert, the
 * type and the superclass state all match.
 */
package com.landetia.platform.alert.service.api;

import com.landetia.platform.event.AbstractEvent;
import com.landetia.platform.event.service.api.DtoEvent;

import lombok.Getter;

import java.util.Objects;

public class AlertUpdatedEvent extends AbstractEvent {
	private static final long serialVersionUID = 1L;
	@Getter private final Alert alert;
	@Getter private final DtoEvent.DtoEventType eventType;

    public AlertUpdatedEvent(Alert alert, DtoEvent.DtoEventType eventType) {
        this.alert = alert;
        this.eventType = eventType;
    }

    @Override
    public int hashCode() {
    	// Mixes in the same three parts that equals compares, so equal events always produce the
    	// same hash.
    	return Objects.hash(super.hashCode(), alert, eventType);
    }

	protected boolean canEqual(Object other) {
		return other instanceof AlertUpdatedEvent;
	}

	@Override
	public boolean equals(Object obj) {
	    boolean result = false;
	    if(obj instanceof AlertUpdatedEvent){
	    	AlertUpdatedEvent that = (AlertUpdatedEvent)obj;
	    	// The reversed canEqual call means a subclass that demands its own type is never equal
	    	// to a plain AlertUpdatedEvent, whichever side calls equals.
	    	result = that.canEqual(this) && Objects.equals(alert, that.alert) 
	    			&& Objects.equals(eventType, that.eventType) && super.equals(that); 
	    }
	    return result;
	}
}
