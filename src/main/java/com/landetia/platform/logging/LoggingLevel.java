package com.landetia.platform.logging;

/**
 * Logging levels understood by {@link Logger#log(LoggingLevel, String)}.
 */
public enum LoggingLevel {
    /**
     * Ordered from finest to most severe; Logger.log handles ERROR in its default branch.
     */
    TRACE, DEBUG, INFO, WARN, ERROR
}
