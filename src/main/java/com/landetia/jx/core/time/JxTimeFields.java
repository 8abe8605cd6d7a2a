/*
 * Converts between a day count since 1970-01-01 and a proleptic Gregorian year, month and day, and
 * zero-pads numbers for the text forms of JxDateTime and JxPeriod. Both conversions count years
 * from March, so the leap day falls last. Both work in 400-year blocks of 146,097 days, which is
 * 400*365 plus 97 leap days.
 */
package com.landetia.jx.core.time;

/**
 * Calendar arithmetic of the proleptic Gregorian calendar, in plain Java for GWT.
 */
final class JxTimeFields {

    private JxTimeFields() {
    }

    /**
     * @param days days from 1970-01-01.
     * @return year, month (1-12) and day of month (1-31).
     */
    static long[] civilFromDays(final long days) {
        // floorDiv keeps the block right for days before the shifted origin; months here run
        // March=0 to February=11, and the month and year lines map them back to 1-12, moving
        // January and February into the next year. E.g. days -1 yields 1969-12-31.
        final long z = days + 719468;
        final long era = Math.floorDiv(z, 146097);
        final long dayOfEra = z - era * 146097;
        final long yearOfEra = (dayOfEra - dayOfEra / 1460 + dayOfEra / 36524 - dayOfEra / 146096) / 365;
        final long dayOfYear = dayOfEra - (365 * yearOfEra + yearOfEra / 4 - yearOfEra / 100);
        final long mp = (5 * dayOfYear + 2) / 153;
        final long day = dayOfYear - (153 * mp + 2) / 5 + 1;
        final long month = mp < 10 ? mp + 3 : mp - 9;
        final long year = yearOfEra + era * 400 + (month <= 2 ? 1 : 0);
        return new long[] {year, month, day};
    }

    /**
     * @return days from 1970-01-01 of the date.
     */
    static long daysFromCivil(final long year, final long month, final long day) {
        final long y = month <= 2 ? year - 1 : year;
        final long era = Math.floorDiv(y, 400);
        final long yearOfEra = y - era * 400;
        final long dayOfYear = (153 * (month > 2 ? month - 3 : month + 9) + 2) / 5 + day - 1;
        final long dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
        // For 1970-01-01 the block and day sum to exactly 719468, so subtracting it makes that
        // date day 0.
        return era * 146097 + dayOfEra - 719468;
    }

    /**
     * Left-pads with zeros to width and never truncates longer values; every caller here passes a
     * non-negative value, since a minus sign would land after the zeros.
     */
    static void pad(final StringBuilder sb, final long value, final int width) {
        final String digits = Long.toString(value);
        for (int i = digits.length(); i < width; i++) {
            sb.append('0');
        }
        sb.append(digits);
    }
}
