package com.landetia.platform.logging;

/**
 * Creates {@link Logger}s backed by SLF4J.
 */
public final class LoggerFactory {

    /**
     * Only static factories; never instantiated.
     */
    private LoggerFactory() {
    }

    /**
     * Get the logger for a class.
     *
     * @param clazz the class that logs.
     * @return the logger.
     */
    public static Logger getLogger(final Class<?> clazz) {
        // Each call wraps a new Logger around the SLF4J logger named after the class.
        return new Logger(org.slf4j.LoggerFactory.getLogger(clazz));
    }

    /**
     * Get the logger of a name.
     *
     * @param name the logger name.
     * @return the logger.
     */
    public static Logger getLogger(final String name) {
        return new Logger(org.slf4j.LoggerFactory.getLogger(name));
    }
}
