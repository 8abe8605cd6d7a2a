package com.landetia.platform.exception;

/**
 * Thrown when data to be stored already exists.
 */
public class DataDuplicationException extends DataAccessException {

    private static final long serialVersionUID = 1L;

    /**
     * Handlers catching DataAccessException also catch this; catch it first to handle duplicates
     * separately.
     */
    public DataDuplicationException(final String message) {
        super(message);
    }

    public DataDuplicationException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
