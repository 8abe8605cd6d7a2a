/*
 * Unchecked exception that carries the ValidationResponse behind a failure. The one-argument
 * constructor builds its message from the response's text, so the message names each invalid field
 * with its code.
 */
package com.landetia.platform.validation;

/**
 * Thrown when an object fails validation; carries the {@link ValidationResponse}.
 */
public class ValidationFailedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Transient because ValidationResponse does not implement Serializable; after deserialization
     * this field reads as null.
     */
    private final transient ValidationResponse validationResponse;

    public ValidationFailedException(final ValidationResponse validationResponse) {
        this("Validation failed: " + validationResponse, validationResponse);
    }

    public ValidationFailedException(final String message, final ValidationResponse validationResponse) {
        super(message);
        this.validationResponse = validationResponse;
    }

    public ValidationFailedException(final String message, final Throwable cause,
                                     final ValidationResponse validationResponse) {
        super(message, cause);
        this.validationResponse = validationResponse;
    }

    public ValidationResponse getValidationResponse() {
        return validationResponse;
    }
}
