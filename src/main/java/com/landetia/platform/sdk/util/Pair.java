package com.landetia.platform.sdk.util;

/**
 * An immutable pair of two values.
 *
 * @param <A> type of the first value
 * @param <B> type of the second value
 */
public final class Pair<A, B> {

    private final A first;
    private final B second;

    /**
     * Either value may be null. The references are kept as given, and no equals or hashCode is
     * defined.
     */
    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }
}
