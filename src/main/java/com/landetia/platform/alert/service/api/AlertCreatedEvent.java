/*
 * Alert event for creation; canEqual limits equality to other AlertCreatedEvent instances that
 * carry an equal alert.
 */
package com.landetia.platform.alert.service.api;

public class AlertCreatedEvent extends AlertBaseEvent {
	private static final long serialVersionUID = 1L;

	public AlertCreatedEvent(Alert alert) {
		super(alert);
	}

	@Override
	public boolean canEqual( Object other ) {
		return (other instanceof AlertCreatedEvent);
	}
}
