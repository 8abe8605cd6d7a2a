package com.landetia.platform.exception;

/**
 * Thrown when stored data cannot be read or written.
 */
public class DataAccessException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so it passes through methods that do not declare it.
     */
    public DataAccessException(final String message) {
        super(message);
    }

    public DataAccessException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
