package com.landetia.platform.time.format;

import com.landetia.platform.time.DateTimeException;

/**
 * Thrown when a text cannot be parsed into a date, time or duration.
 */
public class DateTimeParseException extends DateTimeException {

    private static final long serialVersionUID = 1L;

    private final String parsedString;
    private final int errorIndex;

    /**
     * @param message    the message.
     * @param parsedData the text that failed to parse, may be null.
     * @param errorIndex the index in the text where the error was found.
     * @param cause      the cause, may be null.
     */
    public DateTimeParseException(final String message, final CharSequence parsedData, final int errorIndex,
                                  final Throwable cause) {
        super(message, cause);
        // Stored as a String copy, so later edits to a mutable CharSequence such as a
        // StringBuilder do not change it.
        this.parsedString = parsedData == null ? null : parsedData.toString();
        // Not validated. It may be negative or past the end of the text.
        this.errorIndex = errorIndex;
    }

    public String getParsedString() {
        return parsedString;
    }

    public int getErrorIndex() {
        return errorIndex;
    }
}
