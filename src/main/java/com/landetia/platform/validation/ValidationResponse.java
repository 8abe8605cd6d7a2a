package com.landetia.platform.validation;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Result of a validation: valid or not, and an error code and message for each invalid field. Iterating gives the
 * invalid fields in the order they were added.
 */
public class ValidationResponse implements Iterable<String> {

    /**
     * Kinds of field errors.
     */
    public enum ValidationErrorCode {
        /** A required value is missing. */
        MISSING_FIELD,
        /** The value is not acceptable. */
        INVALID_CONTENT,
        /** The value or its size is outside the allowed range. */
        OUT_OF_RANGE,
        /** The value does not match the required pattern. */
        PATTERN_MISMATCH
    }

    private boolean valid;

    /**
     * Both maps are written together by addError, so they always hold the same keys. A repeated
     * field replaces its code and message but keeps its first insertion position.
     */
    private final Map<String, ValidationErrorCode> fieldCodes = new LinkedHashMap<>();

    private final Map<String, String> fieldMessages = new LinkedHashMap<>();

    /**
     * @param valid whether the response starts as valid; adding an error makes it invalid.
     */
    public ValidationResponse(final boolean valid) {
        // Passing false gives an invalid response with no fields, which iterates as empty.
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public void addError(final String field, final ValidationErrorCode code) {
        addError(field, code, null);
    }

    /**
     * Record an error of a field and mark the response invalid.
     *
     * @param field   the field name.
     * @param code    the error code.
     * @param message the message, may be null.
     */
    public void addError(final String field, final ValidationErrorCode code, final String message) {
        // Validity only ever turns false here; no method clears errors or sets it back to true.
        valid = false;
        fieldCodes.put(field, code);
        // A null message is stored as is; toString then omits the bracketed text for that field.
        fieldMessages.put(field, message);
    }

    public ValidationErrorCode getFieldCode(final String field) {
        return fieldCodes.get(field);
    }

    public String getFieldMessage(final String field) {
        return fieldMessages.get(field);
    }

    @Override
    public Iterator<String> iterator() {
        // Callers cannot remove fields through this iterator. Adding an error to this same
        // response while iterating it throws ConcurrentModificationException.
        return Collections.unmodifiableSet(fieldCodes.keySet()).iterator();
    }

    @Override
    public String toString() {
        // For example, ValidationResponse{valid=false, name=MISSING_FIELD (must not be null)}.
        final StringBuilder builder = new StringBuilder("ValidationResponse{valid=").append(valid);
        for (final Map.Entry<String, ValidationErrorCode> entry : fieldCodes.entrySet()) {
            builder.append(", ").append(entry.getKey()).append('=').append(entry.getValue());
            final String message = fieldMessages.get(entry.getKey());
            if (message != null) {
                builder.append(" (").append(message).append(')');
            }
        }
        return builder.append('}').toString();
    }
}
