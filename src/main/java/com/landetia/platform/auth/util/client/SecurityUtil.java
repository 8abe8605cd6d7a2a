package com.landetia.platform.auth.util.client;

import com.landetia.platform.auth.resource.AppAuthConst;

/**
 * Builds permission codes and preference keys; usable on the GWT client and the server.
 */
public final class SecurityUtil {

    private SecurityUtil() {
        // no instances
    }

    /**
     * Joins the parts with ":", e.g. (VIEW_CONTEXT, READ, "@@code") gives "VIEW_CONTEXT:READ:@@code".
     *
     * @param parts permission parts; each is used through its string form
     * @return the permission code
     */
    public static String buildPermission(Object... parts) {
        // Passing a null array fails at parts.length with NullPointerException.
        return join(parts);
    }

    /**
     * Joins the parts with ":", e.g. ("##app", "$$org", "VIEW_CONTEXT").
     *
     * @param parts key parts
     * @return the preference key
     */
    public static String buildPreferenceKey(String... parts) {
        return join(parts);
    }

    /**
     * A null part is written as "null" through String.valueOf, and an empty array gives an empty
     * string.
     */
    private static String join(Object[] parts) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            // The separator only goes between parts. Three parts give two separators, with none
            // leading or trailing.
            if (i > 0) {
                builder.append(AppAuthConst.SEPARATOR);
            }
            builder.append(String.valueOf(parts[i]));
        }
        return builder.toString();
    }
}
