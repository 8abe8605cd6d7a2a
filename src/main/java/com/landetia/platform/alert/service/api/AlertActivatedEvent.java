/*
 * Event that carries an activated Alert; two events are equal only when their alerts match and the
 * superclass also reports them equal.
 */
package com.landetia.platform.alert.service.api;

import com.landetia.platform.event.AbstractEvent;

import lombok.Getter;

import java.util.Objects;

public class AlertActivatedEvent extends AbstractEvent {
	private static final long serialVersionUID = 1L;
	@Getter private final Alert alert;

    public AlertActivatedEvent(Alert alert) {
        this.alert = alert;
    }

	protected boolean canEqual(Object other) {
		return other instanceof AlertActivatedEvent;
	}

	@Override
	public boolean equals(Object obj) {
	    boolean result = false;
	    if(obj instanceof AlertActivatedEvent){
	    	AlertActivatedEvent that = (AlertActivatedEvent)obj;
	    	// Calling that.canEqual(this) instead of relying on instanceof alone lets a subclass
	    	// that narrows canEqual refuse equality from both sides, so equals stays symmetric.
	    	result = that.canEqual(this) && Objects.equals(alert, that.alert) && super.equals(that); 
	    }
	    return result;
	}

    @Override
    public int hashCode() {
    	return Objects.hash(super.hashCode(), alert);
    }
}
