/*
 * Argument checks that each throw IllegalArgumentException with either a given message or a fixed
 * default; the overloads without a message delegate to the ones with a message.
 */
package com.landetia.platform.util;

/**
 * Argument checks that throw {@link IllegalArgumentException} when they fail.
 */
public final class Assert {

    private Assert() {
    }

    public static void notNull(final Object object) {
        notNull(object, "The argument must not be null");
    }

    public static void notNull(final Object object, final String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * Check that none of the given objects is null.
     *
     * @param objects the objects to check.
     */
    public static void notNull(final Object... objects) {
        // Casting to Object picks the single-object overload instead of this varargs one, so there
        // is no recursion, and a null array fails with the default message before the loop.
        notNull((Object) objects);
        for (int i = 0; i < objects.length; i++) {
            // The message names the index: a null third element gives "Argument 2 must not be
            // null".
            notNull(objects[i], "Argument " + i + " must not be null");
        }
    }

    public static void notBlank(final String text, final String message) {
        // Text made only of whitespace also counts as blank.
        if (text == null || text.trim().isEmpty()) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void isTrue(final boolean expression) {
        isTrue(expression, "The expression must be true");
    }

    public static void isTrue(final boolean expression, final String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void isFalse(final boolean expression) {
        isFalse(expression, "The expression must be false");
    }

    public static void isFalse(final boolean expression, final String message) {
        if (expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
