package com.landetia.jx.core.time;

/**
 * Creates {@link JxPeriod}s. Periods made from an amount of time units keep it in hours, minutes, seconds and
 * milliseconds (e.g. 90 minutes is {@code PT1H30M}); periods of days keep days.
 */
public final class JxPeriodBuilder {

    private static final long MILLIS_PER_SECOND = 1000L;
    private static final long MILLIS_PER_MINUTE = 60L * MILLIS_PER_SECOND;
    private static final long MILLIS_PER_HOUR = 60L * MILLIS_PER_MINUTE;
    private static final long MILLIS_PER_DAY = 24L * MILLIS_PER_HOUR;

    private JxPeriodBuilder() {
    }

    /**
     * @param millis the length in milliseconds.
     * @return the period in hours, minutes, seconds and milliseconds.
     * @throws ArithmeticException when the hours do not fit an int.
     */
    public static JxPeriod fromMillis(final long millis) {
        // Division truncates toward zero, so a negative length gives negative fields: -90,000 ms
        // is PT-1M-30S. Only the hours can exceed an int, since the other fields stay below 60 or
        // 1000 in magnitude.
        final long hours = millis / MILLIS_PER_HOUR;
        if (hours > Integer.MAX_VALUE || hours < Integer.MIN_VALUE) {
            throw new ArithmeticException("Period of " + millis + " ms has too many hours");
        }
        return new JxPeriod(0, 0, 0, (int) hours, (int) (millis / MILLIS_PER_MINUTE % 60),
            (int) (millis / MILLIS_PER_SECOND % 60), (int) (millis % MILLIS_PER_SECOND));
    }

    public static JxPeriod fromSeconds(final int seconds) {
        // The int is widened before multiplying, so the product cannot overflow.
        return fromMillis(seconds * MILLIS_PER_SECOND);
    }

    public static JxPeriod fromMinutes(final int minutes) {
        return fromMillis(minutes * MILLIS_PER_MINUTE);
    }

    public static JxPeriod fromHours(final int hours) {
        return fromMillis(hours * MILLIS_PER_HOUR);
    }

    public static JxPeriod fromDays(final int days) {
        return new JxPeriod(0, 0, days, 0, 0, 0, 0);
    }

    /**
     * Parse an ISO-8601 period such as {@code P1Y2M3DT4H5M6.5S}; the fields are kept as written. A week is taken as
     * seven days, and days are also accepted after the {@code T}.
     *
     * @param text the text.
     * @return the period.
     * @throws IllegalArgumentException when the text is no period.
     */
    public static JxPeriod fromString(final String text) {
        if (text == null) {
            throw new IllegalArgumentException("Period text is null");
        }
        // Upper-casing lets p1d and pt1h parse.
        final String s = text.trim().toUpperCase();
        // P1D is the shortest period, so P and PT are rejected.
        if (s.length() < 3 || s.charAt(0) != 'P') {
            throw new IllegalArgumentException("Invalid period: " + text);
        }
        final long[] fields = new long[7];
        boolean time = false;
        int pos = 1;
        while (pos < s.length()) {
            // Only the first T starts the time part. A second T fails as a number.
            if (s.charAt(pos) == 'T' && !time) {
                time = true;
                pos++;
                continue;
            }
            final int start = pos;
            if (s.charAt(pos) == '-' || s.charAt(pos) == '+') {
                pos++;
            }
            while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.'
                || s.charAt(pos) == ',')) {
                pos++;
            }
            // Rejects a unit without a number and a number without a unit.
            if (pos == start || pos >= s.length()) {
                throw new IllegalArgumentException("Invalid period: " + text);
            }
            final String number = s.substring(start, pos).replace(',', '.');
            final char unit = s.charAt(pos++);
            try {
                // Only seconds may carry a fraction, rounded to whole milliseconds. 6.5S gives 6 s
                // and 500 ms, and -1.5S gives -1 s and -500 ms. A fraction on any other unit fails
                // in Long.parseLong.
                if (unit == 'S' && time) {
                    final double secondsValue = Double.parseDouble(number);
                    final long totalMillis = Math.round(secondsValue * MILLIS_PER_SECOND);
                    fields[5] += totalMillis / MILLIS_PER_SECOND;
                    fields[6] += totalMillis % MILLIS_PER_SECOND;
                } else {
                    final long value = Long.parseLong(number.startsWith("+") ? number.substring(1) : number);
                    final int index = fieldIndex(unit, time);
                    // Repeated units add up, so P1D2D is three days and P2W is fourteen. Sums are
                    // kept in long and range-checked after the loop.
                    fields[index] += unit == 'W' ? value * 7 : value;
                }
            } catch (NumberFormatException ex) {
                throw new IllegalArgumentException("Invalid period: " + text, ex);
            }
        }
        for (final long field : fields) {
            if (field > Integer.MAX_VALUE || field < Integer.MIN_VALUE) {
                throw new IllegalArgumentException("Period field out of range: " + text);
            }
        }
        return new JxPeriod((int) fields[0], (int) fields[1], (int) fields[2], (int) fields[3], (int) fields[4],
            (int) fields[5], (int) fields[6]);
    }

    /**
     * @param period a period without years and months.
     * @return its length in milliseconds, a day being 24 hours.
     * @throws UnsupportedOperationException when the period has years or months, which have no fixed length.
     */
    public static long toStandardDuration(final JxPeriod period) {
        // Each day counts as 24 hours, so P1DT1H is 90,000,000 ms.
        if (period.getYears() != 0 || period.getMonths() != 0) {
            throw new UnsupportedOperationException("Period " + period + " has years or months");
        }
        return period.getDays() * MILLIS_PER_DAY + period.getHours() * MILLIS_PER_HOUR
            + period.getMinutes() * MILLIS_PER_MINUTE + period.getSeconds() * MILLIS_PER_SECOND
            + period.getMilliseconds();
    }

    private static int fieldIndex(final char unit, final boolean time) {
        // M means months before the T and minutes after it. Y is allowed only before, H only
        // after, and W and D on either side. S before the T falls through to the error. The
        // indexes follow the constructor's field order.
        switch (unit) {
            case 'Y':
                if (!time) {
                    return 0;
                }
                break;
            case 'M':
                return time ? 4 : 1;
            case 'W':
            case 'D':
                return 2;
            case 'H':
                if (time) {
                    return 3;
                }
                break;
            default:
                break;
        }
        throw new IllegalArgumentException("Invalid period unit: " + unit);
    }
}
