package com.landetia.wx.common.shared;

/**
 * Helpers of the code shared by the server and the GWT client.
 */
public final class SharedUtil {

    private SharedUtil() {
    }

    /**
     * @param value a value, possibly coming from JavaScript
     * @return whether the value is neither null nor JavaScript's undefined (which reaches Java as null)
     */
    public static boolean isDefined(final Object value) {
        // In Java this is a plain null check. The method names the intent for values that come
        // from JavaScript.
        return value != null;
    }

    /**
     * Compares two doubles with ==, without the NaN and signed zero handling of {@link Double#equals(Object)}.
     *
     * @return whether the two values are equal
     */
    public static boolean equalsDoubleFast(final double first, final double second) {
        // NaN is never equal to itself here, and 0.0 equals -0.0, which is the opposite of
        // Double.equals.
        return first == second;
    }
}
