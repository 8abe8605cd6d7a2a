package com.landetia.platform.logging;

/**
 * The platform's logger: a thin facade over an SLF4J logger. Messages may hold {@code {}} placeholders, which are
 * replaced by the arguments in order; a last argument that is a {@link Throwable} is logged with its stack trace.
 */
public final class Logger {

    private final org.slf4j.Logger delegate;

    /**
     * Package private, so loggers are created only through LoggerFactory.
     */
    Logger(final org.slf4j.Logger delegate) {
        this.delegate = delegate;
    }

    public String getName() {
        return delegate.getName();
    }

    public boolean isTraceEnabled() {
        return delegate.isTraceEnabled();
    }

    public boolean isDebugEnabled() {
        return delegate.isDebugEnabled();
    }

    public boolean isInfoEnabled() {
        return delegate.isInfoEnabled();
    }

    public boolean isWarnEnabled() {
        return delegate.isWarnEnabled();
    }

    public boolean isErrorEnabled() {
        return delegate.isErrorEnabled();
    }

    public void trace(final String msg, final Object... args) {
        // The arguments are passed on as an array; SLF4J formats them only when the level is
        // enabled.
        delegate.trace(msg, args);
    }

    public void debug(final String msg, final Object... args) {
        delegate.debug(msg, args);
    }

    public void info(final String msg, final Object... args) {
        delegate.info(msg, args);
    }

    public void warn(final String msg, final Object... args) {
        delegate.warn(msg, args);
    }

    public void error(final String msg, final Object... args) {
        delegate.error(msg, args);
    }

    /**
     * Throwable first, then message; the message is logged as it stands, with no placeholder
     * substitution.
     */
    public void error(final Throwable t, final String msg) {
        delegate.error(msg, t);
    }

    /**
     * Log a message at the given level.
     *
     * @param level the level.
     * @param msg   the message, with {@code {}} placeholders for the arguments.
     * @param args  the arguments; a last {@link Throwable} is logged with its stack trace.
     */
    public void log(final LoggingLevel level, final String msg, final Object... args) {
        switch (level) {
            case TRACE:
                delegate.trace(msg, args);
                break;
            case DEBUG:
                delegate.debug(msg, args);
                break;
            case INFO:
                delegate.info(msg, args);
                break;
            case WARN:
                delegate.warn(msg, args);
                break;
            // ERROR is handled by the default branch; a null level throws NullPointerException
            // from the switch.
            default:
                delegate.error(msg, args);
                break;
        }
    }
}
