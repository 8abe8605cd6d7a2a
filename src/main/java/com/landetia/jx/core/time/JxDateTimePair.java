package com.landetia.jx.core.time;

import java.io.Serializable;

/**
 * A first and a last date time, e.g. the ends of a time range.
 */
public class JxDateTimePair implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Not final, so that GWT RPC can serialize them. */
    private JxDateTime first;
    private JxDateTime last;

    /**
     * For serialization only.
     */
    protected JxDateTimePair() {
    }

    /**
     * Neither end is checked. Either may be null, and first need not precede last.
     */
    public JxDateTimePair(final JxDateTime first, final JxDateTime last) {
        this.first = first;
        this.last = last;
    }

    public JxDateTime getFirst() {
        return first;
    }

    public JxDateTime getLast() {
        return last;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof JxDateTimePair)) {
            return false;
        }
        final JxDateTimePair other = (JxDateTimePair) obj;
        // Null-aware, so a pair with a missing end still equals a pair missing the same end.
        return (first == null ? other.first == null : first.equals(other.first))
            && (last == null ? other.last == null : last.equals(other.last));
    }

    @Override
    public int hashCode() {
        return 31 * (first == null ? 0 : first.hashCode()) + (last == null ? 0 : last.hashCode());
    }

    @Override
    public String toString() {
        // A null end prints as null.
        return "[" + first + ", " + last + "]";
    }
}
