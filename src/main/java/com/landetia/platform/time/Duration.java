package com.landetia.platform.time;

import com.landetia.jx.core.time.JxPeriod;
import com.landetia.jx.core.time.JxPeriodBuilder;
import com.landetia.platform.time.format.DateTimeParseException;

import java.io.Serializable;
import java.util.Objects;

/**
 * Describes a duration between two instants on machine-scale time-line, e.g. milliseconds.
 * No wall clock, unlike {@link Period} used for calendar queries.
 *
 * Durations can be created from string form, days, hours, minutes, seconds or milliseconds.
 *
 * Resolution is milliseconds, but as {@link Duration#toMillis()} is limited, stuff
 * beyond days should be converted to days resolution to avoid overflow/underflow
 * issues.
 *
 * Naming of methods follows the one in {@link java.time.Duration}, however only a
 * subset of methods is provided.
 *
 * Note that while methods are named to be compatible with {@link java.time.Duration},
 * usage may differ since
 * <ul>
 * <li>Durations have less functionality, so methods need to be allowed to throw
 * exceptions instead of failing somehow else</li>
 * <li>Durations have only subset of typical operations, like no duration to duration
 * subtraction</li>
 * <li>Durations have less conversions, e.g. no nanosecond resolution or leap second
 * handling, so we can for example get rid of "...toNanos" methods</li>
 * <li>Durations are immutable</li>
 * </ul>
 */
public class Duration implements Serializable {

   private static final long serialVersionUID = 1L;

   public static final long HOURS_IN_DAY = 24L;
   public static final long MINUTES_IN_HOUR = 60L;
   public static final long SECONDS_IN_MINUTE = 60L;
   public static final long MILLISECONDS_IN_SECOND = 1_000L;

   /**
    * Days are capped at 32767. The hour and minute limits add the largest remainder of the smaller
    * unit. For example, MAX_HOURS = 32767 * 24 + 23 = 786431 and MAX_MINUTES = 786431 * 60 + 59 =
    * 47185919. Both fit in an int, which the casts in the factories rely on.
    */
   public static final long MAX_DAYS =
      (long)Short.MAX_VALUE;
   public static final long MIN_DAYS =
      0L;

   public static final long MAX_HOURS =
      MAX_DAYS * HOURS_IN_DAY + (HOURS_IN_DAY - 1L);
   public static final long MIN_HOURS =
      0L;
   public static final long MAX_MINUTES =
      (MAX_HOURS * MINUTES_IN_HOUR) + (MINUTES_IN_HOUR - 1L);
   public static final long MIN_MINUTES =
      0L;
   /**
    * Seconds are capped by the int range and are not derived from MAX_MINUTES. MAX_MILLISECONDS =
    * 2147483647 * 1000 + 999 = 2147483647999.
    */
   public static final long MAX_SECONDS =
      (long)Integer.MAX_VALUE;
   public static final long MIN_SECONDS =
      0L;

   public static final long MAX_MILLISECONDS =
      MAX_SECONDS * MILLISECONDS_IN_SECOND + (MILLISECONDS_IN_SECOND - 1L);
   public static final long MIN_MILLISECONDS =
      MIN_SECONDS * MILLISECONDS_IN_SECOND;

   /**
    * This is built with the constructor, not with create(0L). create returns ZERO for zero, and
    * ZERO is still null while this field is being initialized.
    */
   public static final Duration ZERO = new Duration(JxPeriodBuilder.fromMillis(0L));



   /**
    * Creates a duration from hours
    *
    * @param hours
    *          Integer, less than {@link Duration#MAX_HOURS}, but greater than {@link Duration#MIN_HOURS}
    * @return
    *          The duration based on hours
    *
    * @throws IllegalArgumentException
    *          In case the given amount of hours falls outside of the permitted range
    */
   public static Duration ofHours(long hours) {
      // Both bounds are inclusive. After this check the value fits in an int, so the cast below
      // keeps it unchanged.
      if (hours > MAX_HOURS || hours < MIN_HOURS) {
         throw new IllegalArgumentException("Can only handle hours in [" + MIN_HOURS + ", " + MAX_HOURS + "]");
      }
      return create(JxPeriodBuilder.fromHours((int)hours));
   }

   /**
    * Creates a duration from seconds
    *
    * @param seconds
    *          Integer, less than {@link Duration#MAX_SECONDS}, but greater than {@link Duration#MIN_SECONDS}
    * @return
    *          The duration based on seconds
    *
    * @throws IllegalArgumentException
    *          In case the given amount of seconds falls outside of the permitted range
    */
   public static Duration ofSeconds(long seconds) {
      if (seconds > MAX_SECONDS || seconds < MIN_SECONDS) {
         throw new IllegalArgumentException("Can only handle seconds in [" + MIN_SECONDS + ", " + MAX_SECONDS + "]");
      }
      // The product is at most 2147483647 * 1000 = 2147483647000, which fits in a long. Zero
      // seconds yields the shared ZERO.
      return create(seconds * MILLISECONDS_IN_SECOND);
   }

   /**
    * Creates a duration from milliseconds
    *
    * @param millis
    *          Long, greater than {@link Duration#MIN_MILLISECONDS}
    * @return
    *          The duration based on milliseconds
    *
    * @throws IllegalArgumentException
    *          In case the given amount of milliseconds falls outside of the permitted range
    */
   public static Duration ofMillis(long millis) {
      // Unlike ofSeconds, this path always builds a new instance, even for zero.
      if (millis > MAX_MILLISECONDS || millis < MIN_MILLISECONDS) {
         throw new IllegalArgumentException("Can only handle milliseconds in [" + MIN_MILLISECONDS + ", " + MAX_MILLISECONDS + "]");
      }
      return create(JxPeriodBuilder.fromMillis(millis));
   }

   /**
    * This is a pair for the {@link Object#toString()} method
    *
    * @param text
    *             Text that is to be converted into a duration
    *
    * @return
    *          A duration based parsed from the properly formatted string
    *
    * @throws DateTimeParseException
    *          In case the string is of incorrect format
    */
   public static Duration parse(CharSequence text) {
      Duration ret = null;
      // text.toString() is inside the try, so a null text also ends as DateTimeParseException. The
      // reported error index is always 0.
      try {
         ret = create(JxPeriodBuilder.fromString(text.toString()));
      } catch (final Exception e) {
         throw new DateTimeParseException("Cannot parse a date from string", text, 0, e);
      }
      return ret;
   }

   /**
    * Creates a duration from minutes
    *
    * @param minutes
    *          Integer, less than {@link Duration#MAX_MINUTES}, but greater than {@link Duration#MIN_MINUTES}
    * @return
    *          The duration based on minutes
    *
    * @throws IllegalArgumentException
    *          In case the given amount of minutes falls outside of the permitted range
    */
   public static Duration ofMinutes(long minutes) {
      if (minutes > MAX_MINUTES || minutes < MIN_MINUTES) {
         throw new IllegalArgumentException("Can only handle minutes in [" + MIN_MINUTES + ", " + MAX_MINUTES + "]");
      }
      return create(JxPeriodBuilder.fromMinutes((int)minutes));
   }


   /**
    * Creates a duration from days
    *
    * @param days
    *          Integer, less than {@link Duration#MAX_DAYS}, but greater than {@link Duration#MIN_DAYS}
    * @return
    *          The duration based on days
    *
    * @throws IllegalArgumentException
    *          In case the given amount of days falls outside of the permitted range
    */
   public static Duration ofDays(long days) {
      if (days > MAX_DAYS || days < MIN_DAYS) {
         throw new IllegalArgumentException("Can only handle days in [" + MIN_DAYS + ", " + MAX_DAYS + "]");
      }
      return create(JxPeriodBuilder.fromDays((int)days));
   }

   /**
    * Returns the duration as milliseconds
    *
    * @return
    *          The duration as milliseconds
    *
    * @throws ArithmeticException
    *        In case the duration spans months or years, since they cannot be converted
    *        into milliseconds
    */
   public long toMillis() {
      // Months and years have no fixed length in milliseconds, so only periods without them are
      // summed. Each day counts as 24 hours.
      if (period.getMonths() == 0 && period.getYears() == 0) {
         long millis = period.getMilliseconds();
         // Each field is multiplied by a long constant, so every sum is done in long. For example,
         // 1 day and 2 hours give 86400000 + 7200000 = 93600000 ms, and ofDays(MAX_DAYS) gives
         // 2831068800000.
         millis += period.getSeconds() * MILLISECONDS_IN_SECOND;
         millis += period.getMinutes() * MINUTES_IN_HOUR * MILLISECONDS_IN_SECOND;
         millis += period.getHours() * MINUTES_IN_HOUR * SECONDS_IN_MINUTE * MILLISECONDS_IN_SECOND;
         millis += period.getDays() * HOURS_IN_DAY * MINUTES_IN_HOUR * SECONDS_IN_MINUTE * MILLISECONDS_IN_SECOND;
         return millis;
      } else {
         throw new ArithmeticException("This duration is too big to be converted to milliseconds. Consider using max of days resolution");
      }
   }

   @Override
   public int hashCode() {
      int hash = 7;
      // equals and hashCode both depend on period alone, so they must be changed together.
      hash = 37 * hash + Objects.hashCode(this.period);
      return hash;
   }

   @Override
   public boolean equals(Object obj) {
      if (obj == null) {
         return false;
      }
      // This uses getClass rather than instanceof, so a subclass instance never equals a plain
      // Duration.
      if (getClass() != obj.getClass()) {
         return false;
      }
      final Duration other = (Duration)obj;
      return Objects.equals(this.period, other.period);
   }

   @Override
   public String toString() {
      return period.toString();
   }

   /**
    * Zero millis maps to the shared ZERO instance.
    */
   private static Duration create(long millis) {
      if (millis == 0) {
         return ZERO;
      }
      return new Duration(JxPeriodBuilder.fromMillis(millis));
   }

   private static Duration create(JxPeriod period) {
      return new Duration(period);
   }

   private Duration(JxPeriod period) {
      this.period = period;
   }

   /**
    * This field is assigned only in the constructor, and no method here changes it.
    */
   private JxPeriod period;

}
