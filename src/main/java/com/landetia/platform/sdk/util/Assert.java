package com.landetia.platform.sdk.util;

/**
 * Argument checks of the SDK. Each failed check throws {@link IllegalArgumentException}.
 */
public final class Assert {

    private Assert() {
        // Utility class, not instantiable
    }

    public static void notNull(Object object) {
        // The message does not name the argument, so callers that need it should pass their own.
        notNull(object, "The argument must not be null");
    }

    public static void notNull(Object object, String message) {
        if (object == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void isTrue(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void isFalse(boolean expression, String message) {
        // The expression is negated before isTrue, so here a true expression throws.
        isTrue(!expression, message);
    }
}
