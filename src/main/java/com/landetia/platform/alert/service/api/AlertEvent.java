/*
 * Read access shared by alert events: the carried alert and an occurrence Instant.
 */
package com.landetia.platform.alert.service.api;

import java.time.Instant;

public interface AlertEvent {
	Alert getAlert();
	Instant getOccurred();
}
