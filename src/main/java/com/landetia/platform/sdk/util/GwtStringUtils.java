package com.landetia.platform.sdk.util;

/**
 * String helpers that use only what GWT client code can translate (no regular expressions or
 * {@link Character} whitespace tables).
 */
public final class GwtStringUtils {

    private GwtStringUtils() {
        // Utility class, not instantiable
    }

    /**
     * @return true when the string is null, empty or only whitespace
     */
    public static boolean isBlank(String string) {
        // trim removes only chars up to U+0020, so a no-break space counts as content.
        return string == null || string.trim().isEmpty();
    }
}
