package com.landetia.platform.util;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

/**
 * Date and time helpers over {@code java.time}; local date times are always in UTC.
 */
public final class DateTimeUtils {

    /**
     * The latest instant the platform handles: the last whole millisecond whose epoch microseconds fit a
     * {@code long} (year 294247).
     */
    public static final Instant MAX_TIMESTAMP_VALUE = Instant.ofEpochMilli(9223372036854775L);

    /** The earliest instant the platform handles: the epoch, 1970-01-01T00:00:00Z. */
    public static final Instant MIN_TIMESTAMP_VALUE = Instant.ofEpochMilli(0);

    private DateTimeUtils() {
    }

    /**
     * @param instant an instant, may be null.
     * @return the UTC local date time of the instant, or null.
     */
    public static LocalDateTime localDateTimeUtc(final Instant instant) {
        return instant == null ? null : LocalDateTime.ofInstant(instant, ZoneOffset.UTC);
    }

    /**
     * @return the current UTC local date time.
     */
    public static LocalDateTime localDateTimeNowUtc() {
        return LocalDateTime.now(ZoneOffset.UTC);
    }

    /**
     * @param localDateTime a UTC local date time, may be null.
     * @return the instant, or null.
     */
    public static Instant instantUtc(final LocalDateTime localDateTime) {
        return localDateTime == null ? null : localDateTime.toInstant(ZoneOffset.UTC);
    }

    /**
     * @param text an ISO-8601 instant such as {@code 2017-01-01T10:00:00Z}.
     * @return its UTC local date time.
     * @throws java.time.format.DateTimeParseException when the text is no instant.
     */
    public static LocalDateTime localDateTimeParseUtc(final String text) {
        return localDateTimeUtc(Instant.parse(text));
    }

    /**
     * @param start a start time, may be null.
     * @return the start moved into [{@link #MIN_TIMESTAMP_VALUE}, {@link #MAX_TIMESTAMP_VALUE}] as a UTC local date
     * time; null gives the minimum.
     */
    public static LocalDateTime startTimeInRangeUtc(final Instant start) {
        return localDateTimeUtc(inRange(start, MIN_TIMESTAMP_VALUE));
    }

    /**
     * @param end an end time, may be null.
     * @return the end moved into [{@link #MIN_TIMESTAMP_VALUE}, {@link #MAX_TIMESTAMP_VALUE}] as a UTC local date
     * time; null gives the maximum.
     */
    public static LocalDateTime endTimeInRangeUtc(final Instant end) {
        return localDateTimeUtc(inRange(end, MAX_TIMESTAMP_VALUE));
    }

    /**
     * @param instant the instant to check.
     * @throws IllegalArgumentException when the instant is null or outside [{@link #MIN_TIMESTAMP_VALUE},
     *                                  {@link #MAX_TIMESTAMP_VALUE}].
     */
    public static void checkIsValid(final Instant instant) {
        if (instant == null || instant.isBefore(MIN_TIMESTAMP_VALUE) || instant.isAfter(MAX_TIMESTAMP_VALUE)) {
            throw new IllegalArgumentException("Time " + instant + " is not within [" + MIN_TIMESTAMP_VALUE + ", "
                + MAX_TIMESTAMP_VALUE + "].");
        }
    }

    private static Instant inRange(final Instant instant, final Instant defaultValue) {
        if (instant == null) {
            return defaultValue;
        } else if (instant.isBefore(MIN_TIMESTAMP_VALUE)) {
            return MIN_TIMESTAMP_VALUE;
        } else if (instant.isAfter(MAX_TIMESTAMP_VALUE)) {
            return MAX_TIMESTAMP_VALUE;
        }
        return instant;
    }
}
