/*
 * Alert event for inactivation; canEqual limits equality to other AlertInactivatedEvent instances
 * that carry an equal alert.
 */
package com.landetia.platform.alert.service.api;

public class AlertInactivatedEvent extends AlertBaseEvent {
	private static final long serialVersionUID = 1L;

	public AlertInactivatedEvent(Alert alert) {
		super(alert);
	}

	@Override
	public boolean canEqual( Object other ) {
		return  ( other instanceof AlertInactivatedEvent);
	}

}
