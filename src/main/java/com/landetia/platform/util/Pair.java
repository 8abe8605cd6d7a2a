/*
 * Holds two values fixed at creation, made only through the static factory method. Equality and
 * hash code compare both values with null-aware checks, so two pairs with equal parts are
 * interchangeable as map or set keys.
 */
package com.landetia.platform.util;

import java.util.Objects;

/**
 * An immutable pair of values.
 *
 * @param <A> type of the first value.
 * @param <B> type of the second value.
 */
public final class Pair<A, B> {

    private final A first;
    private final B second;

    private Pair(final A first, final B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> pair(final A first, final B second) {
        return new Pair<>(first, second);
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // The instanceof test also rejects null, and any Pair passes it whatever its type
        // arguments, since generic types are erased at run time.
        if (!(o instanceof Pair)) return false;
        final Pair<?, ?> that = (Pair<?, ?>) o;
        return Objects.equals(first, that.first) && Objects.equals(second, that.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return "Pair{" + first + ", " + second + '}';
    }
}
