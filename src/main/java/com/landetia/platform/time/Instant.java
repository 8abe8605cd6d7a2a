package com.landetia.platform.time;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.landetia.jx.core.time.JxDateTime;
import com.landetia.jx.core.time.JxDateTimeBuilder;
import com.landetia.platform.time.format.DateTimeParseException;

import java.io.Serializable;
import java.util.Objects;

/**
 * Instant on the machine time-line, for example seconds or millisecond from the
 * epoch. No local calendar fields are used, unlike {@link ZonedDateTime}.
 *
 * Instants can be compared on an absolute time-line, without calendar fields.
 *
 * Operations that would move an instant before the beginning of the time-line
 * throw a {@link DateTimeException}.
 *
 * Method names follow the ones in {@link java.time.Instant}, but the methods
 * are not necessarily compatible.
 */
public class Instant implements Serializable, Comparable<Instant> {

   private static final long serialVersionUID = 1L;

   /**
    * Negative millis fall outside the range, so create cannot produce instants before 1970-01-01.
    */
   private static final long MIN_MILLIS = 0L;
   private static final long MAX_MILLIS = Long.MAX_VALUE;

   /**
    * The epoch instant of 1970-01-01
    */
   public static final Instant EPOCH = new Instant(JxDateTimeBuilder.fromMillis(0L));

   /**
    * Minimum instant this class can handle
    */
   public static final Instant MIN = new Instant(JxDateTimeBuilder.fromMillis(MIN_MILLIS));

   /**
    * Maximum instant this class can handle
    */
   public static final Instant MAX = new Instant(JxDateTimeBuilder.fromMillis(MAX_MILLIS));

   /**
    * Creates an instant from the system clock
    *
    * @return
    *          The instance based on the system clock
    */
   public static Instant now() {
      // This builds directly from the clock and bypasses create, so neither the EPOCH sharing nor
      // the range check applies.
      return new Instant(JxDateTimeBuilder.fromNow());
   }

   /**
    * Gives an instant based on milliseconds from epoch
    *
    * @param epochMilli
    *          Milliseconds from epoch
    * @return
    *          An instant with {@link java.time.Instant#toEpochMilli()} equal
    *          to given epochMilli
    */
   public static Instant ofEpochMilli(long epochMilli) {
      return create(epochMilli);
   }

   /**
    * Gives an instant based on seconds from epoch
    *
    * @param epochSecond
    *          Seconds from epoch
    * @return
    *          An instant with {@link java.time.Instant#getEpochSecond()} equal
    *          to given epochSecond
    */
   public static Instant ofEpochSecond(long epochSecond) {
      return create(epochSecond * 1000L);
   }

   /**
    * This is a pair for the {@link Object#toString()} method
    *
    * @param text
    *             Text that is to be converted into an instant
    *
    * @return
    *          An instant based parsed from the properly formatted string
    *
    * @throws DateTimeParseException
    *          In case the string is of incorrect format
    */
   @JsonCreator
   public static Instant parse(CharSequence text) {
      Instant ret = null;
      try {
         // The catch takes any Exception. A null text and a parsed time before the epoch
         // (DateTimeException from create) both surface as DateTimeParseException with index 0.
         ret = create(JxDateTimeBuilder.fromString(text.toString()).getMillis());
      } catch (final Exception e) {
         throw new DateTimeParseException("Cannot parse an Instant from string", text, 0, e);
      }
      return ret;
   }

   /**
    * Checks if the instant is strictly later than the given instant
    *
    * @param otherInstant
    *          The instant to check against
    *
    * @return
    *       true if this instant is strictly after given otherInstant, false otherwise
    */
   public boolean isAfter(Instant otherInstant) {
      // The comparison is strict, so equal instants are neither after nor before each other. A
      // null argument throws NullPointerException.
      return dateTime.isAfter(otherInstant.dateTime);
   }

   /**
    * Checks if the instant is strictly earlier than the given instant
    *
    * @param otherInstant
    *          The instant to check against
    *
    * @return
    *       true if this instant is strictly earlier than otherInstant, false otherwise
    */
   public boolean isBefore(Instant otherInstant) {
      return dateTime.isBefore(otherInstant.dateTime);
   }

   /**
    * Subtracts the given amount of milliseconds from the instant
    *
    * In case the resulting instant is outside of the handled time-line a
    * {@link DateTimeException} is thrown.
    *
    * @param millisToSubtract
    *             Amount to subtract
    *
    * @return
    *          The current instant minus the given milliseconds
    */
   public Instant minusMillis(long millisToSubtract) {
      // The result goes through create, so a result before the epoch throws DateTimeException.
      return create(dateTime.minus(millisToSubtract).getMillis());
   }

   /**
    * Adds the given amount of milliseconds to the instant
    *
    * In case the resulting instant is outside of the handled time-line a
    * {@link DateTimeException} is thrown.
    *
    * @param millisToAdd
    *             Amount to add
    *
    * @return
    *          The current instant plus the given milliseconds
    */
   public Instant plusMillis(long millisToAdd) {
      // The result goes through create, so a result before the epoch throws DateTimeException.
      return create(dateTime.plus(millisToAdd).getMillis());
   }

   /**
    * Adds the given amount of seconds to the instant
    *
    * @param secondsToAdd
    *             Amount to add
    *
    * @return
    *          The current instant plus the given seconds
    */
   public Instant plusSeconds(long secondsToAdd) {
      // The int bounds are inclusive, and after this check the cast keeps the value. A result
      // before the epoch throws DateTimeException from create.
      if (secondsToAdd > Integer.MAX_VALUE || secondsToAdd < Integer.MIN_VALUE) {
         throw new IllegalArgumentException("Can only handle seconds in the range of integers");
      }
      return create(dateTime.plusSeconds((int)secondsToAdd).getMillis());
   }

   /**
    * Subtracts the given amount of seconds from the instant
    *
    * @param secondsToSubtract
    *             Amount to subtract
    *
    * @return
    *          The current instant minus the given seconds
    */
   public Instant minusSeconds(long secondsToSubtract) {
      // The int bounds are inclusive, and after this check the cast keeps the value. A result
      // before the epoch throws DateTimeException from create.
      if (secondsToSubtract > Integer.MAX_VALUE || secondsToSubtract < Integer.MIN_VALUE) {
         throw new IllegalArgumentException("Can only handle seconds in the range of integers");
      }
      return create(dateTime.minusSeconds((int)secondsToSubtract).getMillis());
   }

   /**
    * create(0) returns EPOCH, which is why EPOCH is built with the constructor. Going through
    * create while EPOCH is still null would return null.
    */
   private static Instant create(long millis) {
      // First check for early exit, then check for range
      if (millis == 0) {
         return EPOCH;
      }
      if (millis < MIN_MILLIS || millis > MAX_MILLIS) {
         throw new DateTimeException("Instant exceeds minimum or maximum instant");
      }
      return new Instant(JxDateTimeBuilder.fromMillis(millis));
   }

   /**
    * Returns the instant to milliseconds from epoch
    *
    * See {@link java.time.Instant#toEpochMilli()}
    *
    * @return
    *          The number of milliseconds from epoch
    */
   public long toEpochMilli() {
      return dateTime.getMillis();
   }

   /**
    * Retrieves the number of seconds from epoch
    *
    * @return
    *          Number of seconds from epoch
    */
   public long getEpochSecond() {
      // Integer division truncates, so 1999 ms gives 1 s. For non-negative millis this is the
      // floor.
      return dateTime.getMillis() / 1000L;
   }

   @Override
   public int hashCode() {
      int hash = 3;
      hash = 23 * hash + Objects.hashCode(this.dateTime);
      return hash;
   }

   @Override
   public boolean equals(Object obj) {
      if (obj == null) {
         return false;
      }
      if (getClass() != obj.getClass()) {
         return false;
      }
      final Instant other = (Instant)obj;
      return Objects.equals(this.dateTime, other.dateTime);
   }

   @JsonValue
   @Override
   public String toString() {
      return dateTime.toString();
   }

   @Override
   public int compareTo(Instant other) {
      // This returns 0 when neither isBefore nor isAfter holds. A null other throws
      // NullPointerException.
      if (isBefore(other)) {
         return -1;
      } else if (isAfter(other)) {
         return 1;
      }
      return 0;
   }


   private Instant(JxDateTime dateTime) {
      this.dateTime = dateTime;
   }

   /**
    * This field is assigned only in the constructor, and no method here changes it.
    */
   private JxDateTime dateTime;

}
