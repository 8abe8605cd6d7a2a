package com.landetia.jx.core.time;

import java.io.Serializable;

/**
 * A period of time in fields: years, months, days, hours, minutes, seconds and milliseconds. Immutable. Two periods
 * are equal when their fields are equal, so one day is not equal to 24 hours.
 * <p>
 * Plain Java only, so that GWT can translate it. Created through {@link JxPeriodBuilder}; the text form is the
 * ISO-8601 period, e.g. {@code P1DT2H30M}.
 */
public class JxPeriod implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Not final, so that GWT RPC can serialize them. */
    private int years;
    private int months;
    private int days;
    private int hours;
    private int minutes;
    private int seconds;
    private int milliseconds;

    /**
     * For serialization only.
     */
    protected JxPeriod() {
    }

    /**
     * Package-private, so instances come from JxPeriodBuilder. Fields may be negative and of mixed
     * sign.
     */
    JxPeriod(final int years, final int months, final int days, final int hours, final int minutes,
             final int seconds, final int milliseconds) {
        this.years = years;
        this.months = months;
        this.days = days;
        this.hours = hours;
        this.minutes = minutes;
        this.seconds = seconds;
        this.milliseconds = milliseconds;
    }

    public int getYears() {
        return years;
    }

    public int getMonths() {
        return months;
    }

    public int getDays() {
        return days;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public int getMilliseconds() {
        return milliseconds;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof JxPeriod)) {
            return false;
        }
        final JxPeriod o = (JxPeriod) obj;
        return years == o.years && months == o.months && days == o.days && hours == o.hours
            && minutes == o.minutes && seconds == o.seconds && milliseconds == o.milliseconds;
    }

    @Override
    public int hashCode() {
        int hash = years;
        hash = 31 * hash + months;
        hash = 31 * hash + days;
        hash = 31 * hash + hours;
        hash = 31 * hash + minutes;
        hash = 31 * hash + seconds;
        return 31 * hash + milliseconds;
    }

    /**
     * @return the ISO-8601 form, e.g. {@code P1Y2M3DT4H5M6.007S}; a zero period is {@code PT0S}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("P");
        append(sb, years, 'Y');
        append(sb, months, 'M');
        append(sb, days, 'D');
        // The T is written only when a time field is non-zero, so one day prints as P1D.
        if (hours != 0 || minutes != 0 || seconds != 0 || milliseconds != 0) {
            sb.append('T');
            append(sb, hours, 'H');
            append(sb, minutes, 'M');
            if (seconds != 0 || milliseconds != 0) {
                // Seconds and milliseconds are merged into one signed decimal. 1 s and -500 ms
                // print as 0.500S, and -1 s and -500 ms print as -1.500S.
                final long totalMillis = seconds * 1000L + milliseconds;
                if (totalMillis < 0) {
                    sb.append('-');
                }
                sb.append(Math.abs(totalMillis) / 1000);
                // The fraction is written only when non-zero and is padded to three digits, so 7
                // ms prints as .007.
                if (totalMillis % 1000 != 0) {
                    sb.append('.');
                    JxTimeFields.pad(sb, Math.abs(totalMillis) % 1000, 3);
                }
                sb.append('S');
            }
        }
        // A length of 1 means only the P was written, because every field is zero.
        return sb.length() == 1 ? "PT0S" : sb.toString();
    }

    private static void append(final StringBuilder sb, final int value, final char unit) {
        if (value != 0) {
            sb.append(value).append(unit);
        }
    }
}
