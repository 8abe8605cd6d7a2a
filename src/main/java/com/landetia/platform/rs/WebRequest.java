package com.landetia.platform.rs;

import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.Optional;

/**
 * Common base class for web request parameter beans.
 */
public abstract class WebRequest {

    /**
     * Set once and never cleared, so normalization runs at most once per instance.
     */
    private boolean isNormalized;

    /**
     * Parse and validate the values set by the JAX-RS runtime (using QueryParam annotations),
     * should be called on every getter in the subclasses in order to ensure that the values
     * are valid. The parsed values are later available via getters specific to the subclass.
     */
    protected final void validate() {
        // Lazily parses on first getter use. If normalize() throws, the flag stays false and the
        // next getter parses again.
        if(!this.isNormalized) {
            normalize();
            setNormalized();
        }
    }
    
    protected final boolean isNormalized() {
        return this.isNormalized;
    }
    
    protected final void setNormalized() {
        this.isNormalized = true;
    }

    /**
     * Parse a string value into {@link Instant}.
     *
     * @param value string value holding an ISO 8601 date
     * @param defaultValue a default value to return if the value is {@code null}
     * @return parsed date
     */
    protected final Instant asDate(final String value, final Instant defaultValue) {
        // Only null takes the default. An empty string is passed to Instant.parse and is rejected.
        if (value == null)
            return defaultValue;

        try {
            return Instant.parse(value);
        } catch (DateTimeParseException e) {
            // Parse failures become IllegalArgumentException and keep the original exception as
            // the cause.
            throw new IllegalArgumentException("Invalid request parameter value: " + value + ". Not an ISO 8601 date.", e);
        }
    }
    
    protected final Instant asDate(final String value) {
        return this.asDate(value, null);
    }

    /**
     * Parse a string value into a long integer.
     *
     * @param value string value holding a long integer
     * @param defaultValue a default value to return if the value is {@code null}
     * @return parse integer
     */
    protected final long asLong(final String value, final long defaultValue) {
        // Only null takes the default; empty or non-numeric text throws.
        if (value == null)
            return defaultValue;

        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid request parameter value: " + value + ". Not a long integer.", e);
        }
    }

    /**
     * Parse a string value into an integer, defaulting to 0.
     *
     * @param value string value holding an integer
     * @return parse integer
     */
    protected final int asInt(final String value) {
        // A missing value yields 0.
        return this.asInt(value, 0);
    }

    /**
     * Parse a string value into an integer.
     *
     * @param value string value holding an integer
     * @param defaultValue a default value to return if the value is {@code null}
     * @return parse integer
     */
    protected final int asInt(final String value, final int defaultValue) {
        if (value == null)
            return defaultValue;

        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid request parameter value: " + value + ". Not an ordinary integer.", e);
        }
    }

    /**
     * Parse a string value into an {@link Optional<Integer>}.
     *
     * @param value string value holding an integer
     * @return parse integer wrapped in an {@link Optional}
     */
    protected static final Optional<Integer> asOptionalInt(final String value) {
        // A missing value gives an empty Optional, while malformed text throws rather than being
        // treated as absent.
        if (value == null)
            return Optional.empty();

        try {
            return Optional.of(Integer.valueOf(value));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid request parameter value: " + value + ". Not an ordinary integer.", e);
        }
    }


    /**
     * Normalize the values of the request.
     */
    protected abstract void normalize();
}
