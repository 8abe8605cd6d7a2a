package com.landetia.platform.alert.service.api;

import com.landetia.platform.dto.validation.AbstractDefaultDtoValidator;
import com.landetia.platform.validation.ValidationResponse;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Default implementation of {@link AlertValidator}. Validates an alert with
 * the default DTO validation and then checks its alert state change log.
 *
 * <p>A Default validator can be obtained by calling {@link
 * DefaultAlertValidator#getInstance()}. Follows the Initialization on Demand
 * Holder idiom for the singleton pattern.
 */
public class DefaultAlertValidator extends AbstractDefaultDtoValidator<Alert>
    implements AlertValidator {

    /**
     * The holder class is loaded on first use of getInstance, so the instance is created lazily,
     * and class initialization makes this thread-safe without locking.
     */
    private static class Holder {
        private static final DefaultAlertValidator INSTANCE =
            new DefaultAlertValidator();
    }

    /**
     * Returns the singleton instance of this class.
     */
    public static DefaultAlertValidator getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Validates an alert. Runs the default DTO validation for the alert, then
     * validates the state change log.
     *
     * @param obj A non-null alert.
     *
     * @return {@link ValidationResponse} of the default validation and then of
     * the log validation. If the first response is invalid, the log validation
     * is skipped.
     *
     * @throws IllegalArgumentException If {@code obj} is {@code null}.
     */
    @Override
    public ValidationResponse validate(Alert obj) {
        if (obj == null) {
            throw new IllegalArgumentException("An alert must not be null");
        }
        ValidationResponse response = super.validate(obj);
        // Log checks run only on an alert that passed the default DTO validation; otherwise the
        // first response is returned without log errors.
        if (response.isValid()) {
            response = validateAlertLog(obj.getLog());
        }
        return response;
    }

    /*
     * Calculates the number of each alert change type in the given log
     * entries.
     * Requires: changes is not null and does not contain nulls.
     * Ensures: Result contains the encountered change types as keys and their
     * occurrence counts as values.
     */
    private static Map<AlertStateChange, Integer> countChangeTypes(
            final Iterator<AlertLogEntry> changes) {

        // EnumMap holds only the change types actually seen; types that never occur have no key.
        Map<AlertStateChange, Integer> result =
            new EnumMap<AlertStateChange, Integer>(AlertStateChange.class);

        while(changes.hasNext()) {
            AlertLogEntry entry = changes.next();
            AlertStateChange change = entry.getChange();
            // A null change from an entry would make the EnumMap reject the key, so entries must
            // carry a non-null change.
            int c = result.getOrDefault(change, 0).intValue();
            result.put(change, Integer.valueOf(++c));
        }
        return result;
    }

    /*
     * Checks the alert state change log. The result response is as follows:
     *
     * <ul>
     * <li>if the log is empty, it is considered invalid</li>
     * <li>if the state change counts are invalid, the response of that
     * check is returned</li>
     * <li>otherwise the response reflects the first invalid log entry
     * encountered, or is valid if all entries are valid.</li>
     * </ul>
     *
     * @param log A non-null log.
     *
     * @return A non-null validation response.
     */
    private static ValidationResponse validateAlertLog(
            final List<AlertLogEntry> log) {

        // An empty log is rejected with OUT_OF_RANGE, not INVALID_CONTENT, and no count or entry
        // checks run.
        if (log.isEmpty()) {//Log can't be empty!
            ValidationResponse response = new ValidationResponse(false);
            response.addError("log",
                              ValidationResponse.ValidationErrorCode.OUT_OF_RANGE,
                              "The log must not be empty.");
            return response;
        }

        // The counts are checked before any entry is validated, so a log with a bad count is
        // reported with count errors only, even if its entries are also invalid.
        ValidationResponse changesValidRes = validateLogChanges(log.iterator());
        if (!changesValidRes.isValid()) {
            return changesValidRes;
        }
        // A fresh iterator is needed because validateLogChanges has already run the first one to
        // the end.
        return validateAlertLogEntries(log.iterator());
    }

    /*
     * Checks that every entry in the given iterator is valid.
     *
     * Requires: entries is not null and does not contain nulls.
     *
     * @param entries Iterator of AlertLogEntries.
     *
     * @return The response of the first invalid entry, or a valid response if
     * each alert log entry is valid.
     */
    private static ValidationResponse validateAlertLogEntries(
            final Iterator<AlertLogEntry> entries) {

        AlertLogEntryValidator logEntryValidator =
            DefaultAlertLogEntryValidator.getInstance();
        // Stops at the first invalid entry, so the response holds that entry's errors only and
        // later entries are not checked.
        while (entries.hasNext()) {
            AlertLogEntry entry = entries.next();
            ValidationResponse valid = logEntryValidator.validate(entry);
            if (!valid.isValid()) {
                return valid;
            }
        }
        return new ValidationResponse(true);
    }

    /*
     * Adds an invalid content error for the log to the given validation
     * response.
     *
     * Requires response is not null.
     *
     * @param response A non-null ValidationResponse.
     */
    private static void addValidationError(
            final ValidationResponse response,
            final String errorMessage) {

        response.addError("log",
                          ValidationResponse.ValidationErrorCode.INVALID_CONTENT,
                          errorMessage);
    }

    /*
     * Validates the counts of the alert state changes. State changes must be
     * valid as follows:
     *
     *  - An alert may be acknowledged at most once.
     *  - An alert may be inactivated at most once.
     *  - An alert must be activated exactly once.
     *
     *  @param changes A non-null Iterator of non-null AlertLogEntries.
     *
     *  @return A non-null validation response having validation errors if the
     *  state changes fail to satisfy the above requirements.
     */
    private static ValidationResponse validateLogChanges(
            final Iterator<AlertLogEntry> changes) {

        // Starts valid and collects every count error, so a log with two ACK entries and no ON
        // entry returns both messages in one response.
        ValidationResponse response = new ValidationResponse(true);
        Map<AlertStateChange, Integer> changecounts =
            countChangeTypes(changes);
            // A change type absent from the map counts as 0, which always passes the at-most-once
            // rules for ACK and OFF.
            if (changecounts.getOrDefault(AlertStateChange.ACK, 0).intValue()
                    > 1) {
                addValidationError(response,
                                   "Multi-step alert acknowledgement not "
                                       + "allowed.");
            }
            if (changecounts.getOrDefault(AlertStateChange.OFF, 0).intValue()
                    > 1) {
                addValidationError(response,
                                   "Multiple alert inactivations not allowed.");
            }
            // Uses != rather than > so that a missing activation fails as well as a repeated one:
            // a count of 0 or 2 is invalid, only 1 passes.
            if (changecounts.getOrDefault(AlertStateChange.ON, 0).intValue()
                        != 1) {
                addValidationError(response,
                                   "Alert log must contain exactly one "
                                       + "activation entry.");
            }
        return response;
    }

    /**
     * Private so the only instance is the one in Holder.
     */
    private DefaultAlertValidator() {
        //Nothing to do.
    }
}
