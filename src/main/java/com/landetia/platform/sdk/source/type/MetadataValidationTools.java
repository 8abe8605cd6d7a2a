package com.landetia.platform.sdk.source.type;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Checks the metadata of a data type with the rules the platform applies to it:
 *
 * <ol>
 *   <li>Keys must be alphanumeric apart from the underscore</li>
 *   <li>Keys must not be longer than 255 characters</li>
 *   <li>Values can be strings, numbers or booleans (or null)</li>
 *   <li>String values must not be longer than 4096 characters</li>
 * </ol>
 */
final class MetadataValidationTools {

    /**
     * Only ASCII letters, digits and underscore match. The + requires at least one character, so
     * an empty key is invalid.
     */
    private static final Pattern METADATA_KEY_PATTERN = Pattern.compile("^[a-zA-Z0-9_]+$");
    private static final int MAX_KEY_LENGTH = 255;
    private static final int MAX_VALUE_LENGTH = 4096;

    private MetadataValidationTools() {
        // static
    }

    /**
     * @param metadata the metadata to check; null or empty is valid
     * @throws IllegalStateException naming the first entry that breaks a rule
     */
    static void validateMetadata(Map<String, Object> metadata) {
        if (metadata == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : metadata.entrySet()) {
            String key = entry.getKey();
            // Null is checked first so the later checks never see it. A 256-character key fails on
            // length even if every character is allowed.
            if (key == null || key.length() > MAX_KEY_LENGTH || !METADATA_KEY_PATTERN.matcher(key).matches()) {
                throw new IllegalStateException("Invalid metadata key [" + key + "]");
            }
            Object value = entry.getValue();
            // Checks stop at the first bad entry in the map's iteration order. Null values pass,
            // and numbers and booleans have no size limit.
            if (value instanceof String) {
                // Length counts UTF-16 chars: a 4096-char string passes, and 4097 fails.
                if (((String) value).length() > MAX_VALUE_LENGTH) {
                    throw new IllegalStateException("Metadata value of [" + key + "] is longer than "
                            + MAX_VALUE_LENGTH + " characters");
                }
            } else if (value != null && !(value instanceof Number) && !(value instanceof Boolean)) {
                throw new IllegalStateException("Metadata value of [" + key + "] must be a string, number or boolean");
            }
        }
    }
}
