/*
 * Validates alert log entries as a singleton. Custom data is checked first, and the generic DTO
 * checks of the base class run only when that passes. A null entry is rejected with an exception
 * rather than reported in the response.
 */
package com.landetia.platform.alert.service.api;

import com.landetia.platform.dto.validation.AbstractDefaultDtoValidator;
import com.landetia.platform.extension.CustomData;
import com.landetia.platform.extension.validation.CustomDataValidator;
import com.landetia.platform.validation.ValidationResponse;

/**
 * Generic validator for {@link com.landetia.platform.alert.service.api.AlertLogEntry}.
 * @see com.landetia.platform.alert.service.api.AlertLogEntry
 */
public class DefaultAlertLogEntryValidator extends AbstractDefaultDtoValidator<AlertLogEntry> implements AlertLogEntryValidator {
    private static class Holder {
        private static final DefaultAlertLogEntryValidator INSTANCE = new DefaultAlertLogEntryValidator();
    }

    public static DefaultAlertLogEntryValidator getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public ValidationResponse validate(AlertLogEntry alertLogEntry) {
        ValidationResponse response = new ValidationResponse(true);

        // A null entry throws IllegalArgumentException instead of producing an invalid response.
        if (alertLogEntry == null) {
            throw new IllegalArgumentException("An alert log entry must not be null");
        }

        CustomData cd = alertLogEntry.getCustomData();

        // Custom data is checked only when it and its map are non-null; CustomDataValidator
        // receives a null context.
        if (cd != null && cd.asMap() != null) {
            final ValidationResponse.ValidationErrorCode errorCode = ValidationResponse.ValidationErrorCode.INVALID_CONTENT;
            final CustomDataValidator cdValidator = new CustomDataValidator();

            if (!cdValidator.isValid(cd.asMap(), null)) {
                response.addError("customData", errorCode, "Custom data content is invalid.");
            }
        }
        // When custom data fails, only that error is returned and the base checks are skipped.
        // Otherwise the still-valid local response is discarded and the superclass result is
        // returned alone.
        return response.isValid() ? super.validate(alertLogEntry) : response;
    }

    private DefaultAlertLogEntryValidator() { }
}
