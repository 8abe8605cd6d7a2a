package com.landetia.platform.util;

/**
 * Class related helpers.
 */
public final class ClassUtils {

    private ClassUtils() {
    }

    /**
     * Check whether a type can be assigned to any of the given classes.
     *
     * @param type    the type to check.
     * @param classes the candidate super types.
     * @return {@code true} when {@code type} is one of the classes or a subtype of one of them.
     */
    public static boolean isAssignableFrom(final Class<?> type, final Class<?>... classes) {
        // A null type matches nothing.
        if (type == null) {
            return false;
        }
        // With no classes the result is false. A null element in classes throws
        // NullPointerException.
        for (final Class<?> clazz : classes) {
            if (clazz.isAssignableFrom(type)) {
                return true;
            }
        }
        return false;
    }
}
