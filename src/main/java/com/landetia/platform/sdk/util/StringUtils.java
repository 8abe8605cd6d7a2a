package com.landetia.platform.sdk.util;

import java.util.Collection;

/**
 * String helpers of the SDK.
 */
public final class StringUtils {

    private static final String DEFAULT_DELIMITER = ",";

    private StringUtils() {
        // Utility class, not instantiable
    }

    /**
     * @return true when the string is null, empty or only whitespace
     */
    public static boolean isBlank(String string) {
        return string == null || string.trim().isEmpty();
    }

    /**
     * Joins the string forms of the values with commas, in the collection's iteration order.
     */
    public static String toDelimitedString(Collection<?> values) {
        StringBuilder builder = new StringBuilder();
        for (Object value : values) {
            if (builder.length() > 0) {
                builder.append(DEFAULT_DELIMITER);
            }
            builder.append(value);
        }
        return builder.toString();
    }
}
