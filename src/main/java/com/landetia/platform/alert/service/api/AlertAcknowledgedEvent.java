/*
 * Alert event for acknowledgement; its canEqual override keeps it unequal to created or
 * inactivated events with the same alert.
 */
package com.landetia.platform.alert.service.api;

public class AlertAcknowledgedEvent extends AlertBaseEvent {
	private static final long serialVersionUID = 1L;

	public AlertAcknowledgedEvent(Alert alert) {
		super(alert);
	}

	@Override
	public boolean canEqual( Object other ) {
		return (other instanceof AlertAcknowledgedEvent);
	}
}
