package com.landetia.platform.exception;

/**
 * Thrown when a requested resource does not exist.
 */
public class NotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so it can be thrown from lambdas and reactive error paths without being declared.
     */
    public NotFoundException(final String message) {
        super(message);
    }

    /**
     * Keeps the underlying cause so its stack trace is logged together with this one.
     */
    public NotFoundException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
