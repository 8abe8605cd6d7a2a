package com.landetia.platform.sdk.util;

@SuppressWarnings("PMD.AvoidUtilityClasses")
public final class Comparables {
    private Comparables() {
        // Utility class, not instantiable
    }

    /**
     * Comparison with this object will always result to {@code -1}.
     *
     * @param <T> type of object compared to
     * @return minimal comparable
     */
    @SuppressWarnings({"MagicNumber", "PMD.AvoidUsingOctalValues"})
    public static <T> Comparable<T> minimal() {
        // The argument is never inspected, so this compares as less than any value, including
        // null.
        return x -> -1;
    }
}
