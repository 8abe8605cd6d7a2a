/*
 * Declares two fixed constants, OPERATIONAL and TECHNICAL, with no fields or behavior.
 */
package com.landetia.platform.event.service.api;

public enum AlertType {
	OPERATIONAL,
	TECHNICAL;

}
