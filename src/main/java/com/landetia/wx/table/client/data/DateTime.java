package com.landetia.wx.table.client.data;

import java.util.Date;

/**
 * Column value of a date with time; shown with date and time and sorted by time.
 */
public class DateTime implements Comparable<DateTime> {

    /**
     * May be null.
     */
    private final Date date;

    public DateTime(final Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }

    /**
     * A missing date sorts before any date.
     */
    @Override
    public int compareTo(final DateTime other) {
        // A null date is below any date and two nulls are equal: (null, d) gives -1, (d, null)
        // gives 1.
        if (date == null || other.date == null) {
            return date == null ? (other.date == null ? 0 : -1) : 1;
        }
        return date.compareTo(other.date);
    }
}
