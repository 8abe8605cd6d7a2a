/*
 * Builds JxDateTime values from an epoch count, the system clock or ISO-8601 text. fromString runs
 * the small cursor Parser over the trimmed text in one pass. It reads the signed year, month and
 * day, then an optional time and zone offset. It then rejects leftover text or an impossible date,
 * turns the date into a day count with JxTimeFields and subtracts the offset. A null text or any
 * parse failure ends in IllegalArgumentException.
 */
package com.landetia.jx.core.time;

/**
 * Creates {@link JxDateTime}s.
 */
public final class JxDateTimeBuilder {

    /**
     * Private so the class, which holds only static factories, cannot be instantiated.
     */
    private JxDateTimeBuilder() {
    }

    /**
     * @param millis milliseconds from 1970-01-01T00:00:00Z.
     * @return the date time.
     */
    public static JxDateTime fromMillis(final long millis) {
        return new JxDateTime(millis);
    }

    /**
     * @return the current date time of the system clock.
     */
    public static JxDateTime fromNow() {
        return new JxDateTime(System.currentTimeMillis());
    }

    /**
     * Parse an ISO-8601 date time: {@code yyyy-MM-dd'T'HH:mm[:ss[.fraction]]} followed by {@code Z} or an offset
     * {@code +hh:mm}, or a date {@code yyyy-MM-dd} alone (midnight UTC). Without zone the time is taken as UTC.
     *
     * @param text the text.
     * @return the date time.
     * @throws IllegalArgumentException when the text is no such date time.
     */
    public static JxDateTime fromString(final String text) {
        if (text == null) {
            throw new IllegalArgumentException("Date time text is null");
        }
        final Parser p = new Parser(text.trim());
        // A leading minus makes the year negative; a plus is only tried when no minus was read, so
        // +-2017 and -+2017 both fail at the digits.
        final long sign = p.accept('-') ? -1 : 1;
        if (sign > 0) {
            p.accept('+');
        }
        // The year takes 4 to 10 digits and stops at a non-digit, so 2017-03-01 reads 2017 and
        // leaves the cursor on the dash; month and day need exactly 2 digits.
        final long year = sign * p.number(4, 10);
        p.expect('-');
        final int month = (int) p.number(2, 2);
        p.expect('-');
        final int day = (int) p.number(2, 2);
        long millisOfDay = 0;
        long offsetMillis = 0;
        // A bare date skips this block and stays at midnight UTC with no offset; otherwise a T or
        // a space must separate date and time.
        if (!p.atEnd()) {
            if (!p.accept('T') && !p.accept(' ')) {
                throw p.error();
            }
            final long hour = p.number(2, 2);
            p.expect(':');
            final long minute = p.number(2, 2);
            long second = 0;
            long millis = 0;
            // Seconds and fraction are optional and nested: a fraction is only read after seconds,
            // with a dot or a comma as decimal mark.
            if (p.accept(':')) {
                second = p.number(2, 2);
                if (p.accept('.') || p.accept(',')) {
                    millis = p.fraction();
                }
            }
            // Checked after all three are read, so 24:00 and 12:60 fail; fraction() already keeps
            // the milliseconds below 1000.
            if (hour > 23 || minute > 59 || second > 59) {
                throw p.error();
            }
            // E.g. 12:30:15.250 gives ((12*60+30)*60+15)*1000+250 = 45,015,250 ms.
            millisOfDay = ((hour * 60 + minute) * 60 + second) * 1000 + millis;
            // After the time, any text other than Z must be an offset with an explicit sign; the
            // colon is optional and the minutes may be left off only at the end, so +02, +0200 and
            // +02:00 all mean two hours.
            if (!p.atEnd() && !p.accept('Z')) {
                final long offsetSign = p.accept('-') ? -1 : 1;
                if (offsetSign > 0) {
                    p.expect('+');
                }
                final long offsetHours = p.number(2, 2);
                p.accept(':');
                final long offsetMinutes = p.atEnd() ? 0 : p.number(2, 2);
                // Kept signed and subtracted later, so 12:30+02:00 gives 7,200,000 ms and ends as
                // 10:30Z.
                offsetMillis = offsetSign * (offsetHours * 60 + offsetMinutes) * 60 * 1000;
            }
        }
        // Checked last, after the whole text is read, so trailing text and impossible dates such
        // as 2017-02-29 or 2017-13-01 are rejected.
        if (!p.atEnd() || month < 1 || month > 12 || day < 1 || day > daysInMonth(year, month)) {
            throw p.error();
        }
        // E.g. 2017-03-01T12:30Z is day 17,226, so 17,226 * 86,400,000 + 45,000,000 =
        // 1,488,371,400,000 ms.
        return new JxDateTime(JxTimeFields.daysFromCivil(year, month, day) * 86400000L + millisOfDay - offsetMillis);
    }

    /**
     * Years divisible by 4 are leap except centuries not divisible by 400, so 2000 gets 29
     * February days and 2100 gets 28.
     */
    private static int daysInMonth(final long year, final int month) {
        if (month == 2) {
            final boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
            return leap ? 29 : 28;
        }
        return (month == 4 || month == 6 || month == 9 || month == 11) ? 30 : 31;
    }

    /**
     * Reads a text character by character.
     */
    private static final class Parser {

        private final String text;
        /**
         * Only moves forward; each reader method consumes what it matches and leaves pos on the
         * first unmatched character.
         */
        private int pos;

        Parser(final String text) {
            this.text = text;
        }

        boolean atEnd() {
            return pos >= text.length();
        }

        boolean accept(final char c) {
            if (!atEnd() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        void expect(final char c) {
            if (!accept(c)) {
                throw error();
            }
        }

        /**
         * Reads at most maxDigits digits and fails below minDigits; extra digits stay for the next
         * step, so month 123 reads 12 and the following expect('-') fails on the 3.
         */
        long number(final int minDigits, final int maxDigits) {
            final int start = pos;
            long value = 0;
            while (!atEnd() && pos - start < maxDigits && Character.isDigit(text.charAt(pos))) {
                value = value * 10 + (text.charAt(pos) - '0');
                pos++;
            }
            if (pos - start < minDigits) {
                throw error();
            }
            return value;
        }

        /**
         * @return the milliseconds of a decimal fraction of a second; digits beyond milliseconds are dropped.
         */
        long fraction() {
            // Keeps the first three digits, skips the rest without rounding, then scales short
            // fractions up: .5 gives 500, .12 gives 120, .123456 gives 123.
            final int start = pos;
            long value = 0;
            while (!atEnd() && Character.isDigit(text.charAt(pos))) {
                if (pos - start < 3) {
                    value = value * 10 + (text.charAt(pos) - '0');
                }
                pos++;
            }
            final int digits = pos - start;
            if (digits == 0) {
                throw error();
            }
            for (int i = digits; i < 3; i++) {
                value *= 10;
            }
            return value;
        }

        /**
         * Returned rather than thrown, so callers write throw p.error() and the compiler sees the
         * branch end.
         */
        IllegalArgumentException error() {
            return new IllegalArgumentException("Invalid date time: " + text);
        }
    }
}
