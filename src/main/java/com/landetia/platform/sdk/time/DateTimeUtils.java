package com.landetia.platform.sdk.time;

import java.time.Instant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilities and constants for date/time data.
 *
 */
public final class DateTimeUtils {

	private static final Logger logger = LoggerFactory.getLogger(DateTimeUtils.class);

    /**
     * The upper bound in epoch milliseconds. Instants after it are clamped by adjustTimestamp and
     * rejected by isInRange.
     */
    public static final Instant MAX_TIMESTAMP_VALUE = Instant.ofEpochMilli(9223372036854775L);
    /**
     * The lower bound is the Unix epoch, so pre-1970 instants count as out of range.
     */
    public static final Instant MIN_TIMESTAMP_VALUE = Instant.ofEpochMilli(0L);


    private DateTimeUtils() {
    }

    /**
     * Utility method for converting a given date to milliseconds since Unix epoch.
     *
     * @param instant Timestamp to transform
     * @return Milliseconds since Unix epoch (UTC).
     * @throws IllegalArgumentException If the given date cannot be expressed as milliseconds since unix epoch
     */
    public static long toMillis(Instant instant) {
		try {
			// toEpochMilli throws ArithmeticException when the result overflows a long.
			// Sub-millisecond precision is truncated.
			return instant.toEpochMilli();
		} catch (ArithmeticException ex) {
			// this would be essentially an overflow for epoch millis
			logger.warn("Cannot handle time {} with millisecond resolution, falling back to using seconds", instant);
			// The caller receives an IllegalArgumentException; no value in seconds is returned
			// despite the log message.
			throw new IllegalArgumentException("The given date cannot be expressed as epoch milliseconds", ex);
		}
    }
    
    /**
     * Both bounds are inclusive. A null instant throws NullPointerException.
     */
    public static boolean isInRange(Instant instant) {
    	return !instant.isBefore(DateTimeUtils.MIN_TIMESTAMP_VALUE) && !instant.isAfter(DateTimeUtils.MAX_TIMESTAMP_VALUE);
    }

    /**
     * Clamps the timestamp into the range from MIN to MAX. In-range values, including the bounds
     * themselves, are returned unchanged.
     */
    public static Instant adjustTimestamp(Instant timestamp) {
    	Instant adjustedTimestamp = timestamp;
		if (timestamp.isBefore(DateTimeUtils.MIN_TIMESTAMP_VALUE)) {
			logger.debug("Timestamp {} is too small, adjusting to {}", timestamp, MIN_TIMESTAMP_VALUE);
			adjustedTimestamp = DateTimeUtils.MIN_TIMESTAMP_VALUE;
		} else if (timestamp.isAfter(DateTimeUtils.MAX_TIMESTAMP_VALUE)) {
			logger.debug("Timestamp {} is too large, adjusting to {}", timestamp, MAX_TIMESTAMP_VALUE);
			adjustedTimestamp = DateTimeUtils.MAX_TIMESTAMP_VALUE;
		}
		return adjustedTimestamp;
    }
}
