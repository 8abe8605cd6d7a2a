package com.landetia.platform.alert.service.api;

import com.landetia.platform.validation.ValidationResponse;

public final class Alerts {

    private Alerts() {
        // non-instantiable
    }

    /**
     * @return a JSON based {@link AlertFactory} implementation
     */
    public static AlertFactory alertFactory() {
        return AlertJsonFactory.getInstance();
    }

    public static Alert.Builder alertBuilder() {
        return new Alert.Builder();
    }

    public static Alert.Builder alertBuilder(final AlertValidator validator) {
        return new Alert.Builder(validator);
    }

    public static AlertCollectionBuilder alertCollectionBuilder() {
        return new AlertCollectionBuilder();
    }

    /**
     * @return a JSON based {@link AlertLogEntryFactory} implementation
     */
    public static AlertLogEntryFactory alertLogEntryFactory() {
        return AlertLogEntryJsonFactory.getInstance();
    }

    public static AlertLogEntryBuilder alertLogEntryBuilder() {
        return new AlertLogEntryBuilder();
    }

    /**
     * Rebuilds through the validating builder, so the new alert is checked again and may throw
     * ValidationFailedException.
     */
    public static Alert log(final Alert alert, final AlertLogEntry logEntry) {
        final AlertBuilder alertBuilder = alertBuilder();
        return alertBuilder.from(alert).addLog(logEntry).build();
    }

    public static boolean isActive(Alert alert) {
        // An alert stays active until its log contains an OFF entry, even if an ACK is present.
        return (getInactivation(alert) == null);
    }

    public static boolean isAcknowledged(Alert alert) {
        return getAcknowledgement(alert) != null;
    }

    public static AlertLogEntry getActivation(final Alert alert) {
        // By convention the activation is the first entry; an empty log throws.
        return alert.getLog().get(0);
    }

    /**
     * Returns the first ACK in log order, or null if there is none.
     */
    public static AlertLogEntry getAcknowledgement(final Alert alert) {
        AlertLogEntry found = null;
        for (final AlertLogEntry entry : alert.getLog()) {
            if (entry.getChange() == AlertStateChange.ACK) {
                found = entry;
                break;
            }
        }
        return found;
    }

    /**
     * Returns the first OFF in log order, or null if there is none.
     */
    public static AlertLogEntry getInactivation(final Alert alert) {
        AlertLogEntry found = null;
        for (final AlertLogEntry entry : alert.getLog()) {
            if (entry.getChange() == AlertStateChange.OFF) {
                found = entry;
                break;
            }
        }
        return found;
    }

    /**
     * @return the {@link DefaultAlertValidator} instance
     */
    public static AlertValidator alertValidator() {
        return DefaultAlertValidator.getInstance();
    }

    /**
     * Validate the provided alert with the given validator without throwing an exception.
     * Give the returned response object to the
     * {@link com.landetia.platform.validation.ValidationFailedException#ValidationFailedException(com.landetia.platform.validation.ValidationResponse)} constructor
     * to make an exception, if valid is false.
     *
     * @param alert
     * @return ValidationResponse ValidationResult
     */
    public static ValidationResponse validate(final Alert alert, final AlertValidator validator) {
        // Never throws for an invalid result; the caller decides what to do with it.
        return validator.validate(alert);
    }

    /**
     * @return the {@link com.landetia.platform.alert.service.api.DefaultAlertLogEntryValidator} instance
     */
    public static AlertLogEntryValidator alertLogEntryValidator() {
        return DefaultAlertLogEntryValidator.getInstance();
    }

    /**
     * Validate the provided alertLogEntry with the given validator without throwing an exception.
     * Give the returned response object to the
     * {@link com.landetia.platform.validation.ValidationFailedException#ValidationFailedException(com.landetia.platform.validation.ValidationResponse)} constructor
     * to make an exception, if valid is false.
     *
     * @param alertLogEntry
     * @return ValidationResponse ValidationResult
     */
    public static ValidationResponse validate(final AlertLogEntry alertLogEntry, final AlertLogEntryValidator validator) {
        return validator.validate(alertLogEntry);
    }
}
