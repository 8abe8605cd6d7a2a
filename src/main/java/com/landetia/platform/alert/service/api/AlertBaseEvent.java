/*
 * Base for alert events: it holds the carried alert and bases equality on that alert, the
 * inherited event state and a canEqual check that each subclass narrows.
 */
package com.landetia.platform.alert.service.api;

import com.landetia.platform.event.AbstractEvent;

import java.util.Objects;

public abstract class AlertBaseEvent extends AbstractEvent implements AlertEvent {
	private static final long serialVersionUID = 1L;

	private final Alert alert;
	
	public AlertBaseEvent() {
		super();
		// The no-arg form leaves the alert null, so equals and hashCode use a null alert.
		this.alert = null;
	}
	public AlertBaseEvent( Alert alert ) {
		this.alert = alert;
	}	

	@Override
	public Alert getAlert() {
		return alert;
	}

	@Override
	public boolean equals(Object other) {
		if ( !(other instanceof AlertBaseEvent) ){
			return false;
		}
		AlertBaseEvent that = (AlertBaseEvent)other;
		// This asks the other side's canEqual, so an acknowledged event never equals a created one
		// even when both carry the same alert.
		return that.canEqual(this) && Objects.equals(this.alert, that.alert) && super.equals( that );
	}

	@Override
	public int hashCode() {
		return Objects.hash( super.hashCode(), alert );
	}

	public boolean canEqual( Object other ) {
		return (other instanceof AlertBaseEvent);
	}
	
	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "{alert=" + this.alert + "} " + super.toString();
	}
}
