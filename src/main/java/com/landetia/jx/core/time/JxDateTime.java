/*
 * Wraps one long count of milliseconds since the epoch and derives everything from it.
 * Comparisons, equality, hashing and ordering all compare that count. Each plus/minus method
 * scales its unit to milliseconds and returns a new instance. toString splits the count into a day
 * number and a millisecond of the day, and turns the day into year, month and day through
 * JxTimeFields. Callers outside the package get instances from the builder, because the
 * constructor that takes a count is package-private.
 */
package com.landetia.jx.core.time;

import java.io.Serializable;

/**
 * An instant on the UTC time-line with millisecond precision. Immutable; the operations return new instances.
 * <p>
 * Plain Java only, so that GWT can translate it. Created through {@link JxDateTimeBuilder}; the text form is
 * ISO-8601 in UTC, e.g. {@code 2017-03-01T12:30:00.000Z}.
 */
public class JxDateTime implements Serializable, Comparable<JxDateTime> {

    private static final long serialVersionUID = 1L;

    /**
     * A day is a fixed 86,400,000 ms here, so day arithmetic and the day split in toString ignore
     * leap seconds.
     */
    private static final long MILLIS_PER_SECOND = 1000L;
    private static final long MILLIS_PER_MINUTE = 60L * MILLIS_PER_SECOND;
    private static final long MILLIS_PER_HOUR = 60L * MILLIS_PER_MINUTE;
    private static final long MILLIS_PER_DAY = 24L * MILLIS_PER_HOUR;

    /** Not final, so that GWT RPC can serialize it. */
    private long millis;

    /**
     * For serialization only.
     */
    protected JxDateTime() {
    }

    /**
     * Package-private, so code outside the package goes through JxDateTimeBuilder; any long is
     * accepted as is, including negatives before 1970.
     */
    JxDateTime(final long millis) {
        this.millis = millis;
    }

    /**
     * @return milliseconds from 1970-01-01T00:00:00Z.
     */
    public long getMillis() {
        return millis;
    }

    /**
     * The comparisons read other.millis directly, so a null argument throws NullPointerException.
     */
    public boolean isAfter(final JxDateTime other) {
        return millis > other.millis;
    }

    public boolean isBefore(final JxDateTime other) {
        return millis < other.millis;
    }

    public boolean isEqual(final JxDateTime other) {
        return millis == other.millis;
    }

    public boolean isAfterOrEqual(final JxDateTime other) {
        return millis >= other.millis;
    }

    public boolean isBeforeOrEqual(final JxDateTime other) {
        return millis <= other.millis;
    }

    /**
     * Negative amounts move back in time; every unit method below ends up in plus or minus.
     */
    public JxDateTime plus(final long millisToAdd) {
        return new JxDateTime(millis + millisToAdd);
    }

    public JxDateTime minus(final long millisToSubtract) {
        return new JxDateTime(millis - millisToSubtract);
    }

    public JxDateTime plusMillis(final long millisToAdd) {
        return plus(millisToAdd);
    }

    public JxDateTime minusMillis(final long millisToSubtract) {
        return minus(millisToSubtract);
    }

    public JxDateTime plusSeconds(final int seconds) {
        return plus(seconds * MILLIS_PER_SECOND);
    }

    public JxDateTime minusSeconds(final int seconds) {
        return minus(seconds * MILLIS_PER_SECOND);
    }

    public JxDateTime plusMinutes(final int minutes) {
        return plus(minutes * MILLIS_PER_MINUTE);
    }

    public JxDateTime minusMinutes(final int minutes) {
        return minus(minutes * MILLIS_PER_MINUTE);
    }

    public JxDateTime plusHours(final int hours) {
        return plus(hours * MILLIS_PER_HOUR);
    }

    public JxDateTime minusHours(final int hours) {
        return minus(hours * MILLIS_PER_HOUR);
    }

    /**
     * The long constant widens the int before multiplying, so large counts do not wrap at int
     * range: plusDays(30000) adds 2,592,000,000,000 ms.
     */
    public JxDateTime plusDays(final int days) {
        return plus(days * MILLIS_PER_DAY);
    }

    public JxDateTime minusDays(final int days) {
        return minus(days * MILLIS_PER_DAY);
    }

    @Override
    public int compareTo(final JxDateTime other) {
        // Compares explicitly instead of returning a difference, because millis - other.millis
        // could overflow and give the wrong sign once cast to int; the result agrees with equals,
        // so sorted sets and maps treat equal instants as one key.
        return millis < other.millis ? -1 : (millis == other.millis ? 0 : 1);
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof JxDateTime && ((JxDateTime) obj).millis == millis;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32 by XOR, so instants that differ only above bit 31
        // still hash apart; equal millis give equal hashes, as equals requires.
        return (int) (millis ^ (millis >>> 32));
    }

    /**
     * @return the ISO-8601 UTC form, e.g. {@code 2017-03-01T12:30:00.000Z}; years beyond 9999 carry a sign.
     */
    @Override
    public String toString() {
        // floorDiv and floorMod round toward negative infinity, so an instant before the epoch
        // lands on the previous day with a non-negative time of day: millis -1 gives days -1 and
        // millisOfDay 86,399,999, printed 1969-12-31T23:59:59.999Z.
        final long days = Math.floorDiv(millis, MILLIS_PER_DAY);
        final long millisOfDay = Math.floorMod(millis, MILLIS_PER_DAY);
        final long[] date = JxTimeFields.civilFromDays(days);
        final StringBuilder sb = new StringBuilder(32);
        final long year = date[0];
        // Years above four digits get a plus sign and negative years a minus before the absolute
        // value is padded, so year 0 prints 0000 and year -5 prints -0005.
        if (year > 9999) {
            sb.append('+');
        } else if (year < 0) {
            sb.append('-');
        }
        JxTimeFields.pad(sb, Math.abs(year), 4);
        sb.append('-');
        JxTimeFields.pad(sb, date[1], 2);
        sb.append('-');
        JxTimeFields.pad(sb, date[2], 2);
        sb.append('T');
        // millisOfDay is below 86,400,000, so hours stay 0-23; e.g. 45,000,000 gives hour 12, then
        // 750 minutes modulo 60 gives 30, with 0 seconds and 0 millis.
        JxTimeFields.pad(sb, millisOfDay / MILLIS_PER_HOUR, 2);
        sb.append(':');
        JxTimeFields.pad(sb, millisOfDay / MILLIS_PER_MINUTE % 60, 2);
        sb.append(':');
        JxTimeFields.pad(sb, millisOfDay / MILLIS_PER_SECOND % 60, 2);
        sb.append('.');
        JxTimeFields.pad(sb, millisOfDay % MILLIS_PER_SECOND, 3);
        return sb.append('Z').toString();
    }
}
