/*
 * Validator contract for alert log entries, implemented by DefaultAlertLogEntryValidator.
 */
package com.landetia.platform.alert.service.api;

import com.landetia.platform.validation.ObjectValidator;

public interface AlertLogEntryValidator extends ObjectValidator<AlertLogEntry> {
}
