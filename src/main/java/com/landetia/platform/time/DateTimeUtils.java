package com.landetia.platform.time;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

/**
 * System-independent utilities that make life with dates easier
 */
public final class DateTimeUtils {

   private static final Logger logger = LoggerFactory.getLogger(DateTimeUtils.class);

   /**
    * The maximum value the system can handle when it comes to instants.
    * Read: This is the max value that allows epoch seconds to be represented
    * as milliseconds for a POSIX timestamp.
    *
    * This date points to year 294247 AD.
    */
   public static final Instant MAX_TIMESTAMP_VALUE = Instant.ofEpochMilli(9223372036854775L);

   /**
    * The minimum value the system can handle when it comes to instants
    *
    * The date points to epoch beginning 01-Jan-1970
    */
   public static final Instant MIN_TIMESTAMP_VALUE = Instant.ofEpochMilli(0);


   private DateTimeUtils() {
   }

   /**
    * <p>
    * Converts a {@code Instant} to epoch milliseconds.
    *
    * @param instant
    *             The instant instance to be converted
    *
    * @return
    *           The millisecond value of the given date time
    *
    * @throws IllegalArgumentException
    *           In case the given date cannot be expressed with millisecond resolution
    */
   public static long toMillis(Instant instant) {
      // Any ArithmeticException from the conversion is rethrown as IllegalArgumentException, with
      // the original kept as the cause. No fallback value is returned to the caller.
      try {
         return instant.toEpochMilli();
      } catch (ArithmeticException ex) {
         // The warning is logged before the rethrow, so a failing call logs even when the caller
         // catches the exception.
         logger.warn("Cannot handle time {} with millisecond resolution, falling back to using seconds", instant);
         throw new IllegalArgumentException("The given date cannot be expressed as epoch milliseconds", ex);
      }
   }

   /**
    * Checks if the given instant is in range of the maximum and minimum timestamps given
    *
    * @param instant
    *             The instant to check
    *
    * @return
    *          {@code true} in case the instant is equal to or after {@link #MIN_TIMESTAMP_VALUE} and
    *          equal to or before {@link #MAX_TIMESTAMP_VALUE}, {@code false} otherwise
    */
   public static boolean isInRange(Instant instant) {
      // Both bounds are inclusive, so MIN_TIMESTAMP_VALUE and MAX_TIMESTAMP_VALUE themselves count
      // as in range.
      return !instant.isBefore(MIN_TIMESTAMP_VALUE)
         && !instant.isAfter(MAX_TIMESTAMP_VALUE);
   }

   /**
    * This helper method is to be used to adjust timestamps into the supported
    * range.
    *
    * The {@link #MAX_TIMESTAMP_VALUE} and {@link #MIN_TIMESTAMP_VALUE} are
    * used as adjustment values. If timestamps are too small or too big,
    * they are adjusted to fit in the range of dates one can use.
    *
    * Note that you need to handle the invalidation task yourself by checking
    * for some predefined timestamp, when adjusting invalid/empty timestamp.
    *
    * Note that {@link #MAX_TIMESTAMP_VALUE} and {@link #MIN_TIMESTAMP_VALUE} are not
    * hard limits, they are just the current MAX and MIN values
    *
    * @param timestamp
    *             Timestamp to adjust
    *
    * @return
    *          A adjusted version of the original time stamp or the original value
    *          if no adjustments were done
    */
   public static Instant adjustTimestamp(Instant timestamp) {
      // An in-range timestamp is returned as the same instance, not a copy.
      Instant adjustedTimestamp = timestamp;
      // MIN_TIMESTAMP_VALUE is before MAX_TIMESTAMP_VALUE, so at most one branch applies. A
      // clamped result is the bound constant itself, and a value equal to a bound is left as it
      // is.
      if (timestamp.isBefore(MIN_TIMESTAMP_VALUE)) {
         logger.debug("Timestamp {} is too small, adjusting to {}", timestamp, MIN_TIMESTAMP_VALUE);
         adjustedTimestamp = MIN_TIMESTAMP_VALUE;
      } else if (timestamp.isAfter(MAX_TIMESTAMP_VALUE)) {
         logger.debug("Timestamp {} is too large, adjusting to {}", timestamp, MAX_TIMESTAMP_VALUE);
         adjustedTimestamp = MAX_TIMESTAMP_VALUE;

      }
      return adjustedTimestamp;
   }
}
