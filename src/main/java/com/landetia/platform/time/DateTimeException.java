package com.landetia.platform.time;

/**
 * Thrown when a date or time cannot be created or calculated, e.g. it is outside the supported range.
 */
public class DateTimeException extends RuntimeException {

    /**
     * Changing this value makes earlier serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    public DateTimeException(final String message) {
        super(message);
    }

    /**
     * Keeps the cause for the stack trace.
     */
    public DateTimeException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
