package com.landetia.platform.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * Various string utilities in one place to prevent wheel re-inventing and scattering
 * utility code all around.
 */
public class StringUtils 
{
    /**
     * Given String is blank if it is null or only whitespaces.
     * 
     * @param string to check for whitespaces & nullability 
     * @return True if string is null or only whitespace, Otherwise false.
     */
    public static boolean isBlank(String string)
    {
        return string == null || string.trim().isEmpty();
    }
    
    /**
     * Base64 encode toEncode string, without padding.
     * @param toEncode String To base64 encode 
     * @return Base64 encoded string, or null if toEncode is blank.
     */
    public static String encodeString(String toEncode)
    {
        // A whitespace-only string yields null rather than an encoding, so "   " does not
        // round-trip through encode and decode.
        if (isBlank(toEncode))
        {
            return null;
        }
        final Charset charSet = StandardCharsets.UTF_8;
        final byte[] bytes = toEncode.getBytes(charSet);
        // Output drops trailing '=' padding, so "ab" encodes to "YWI" rather than "YWI="; the
        // basic decoder in decodeString accepts both forms.
        return Base64.getEncoder().withoutPadding().encodeToString(bytes);
    }

    /**
     * Base64 decode toDecode string.
     * @param toDecode base64 string to decode
     * @return decoded String plain text, or null if toDecode is blank.
     */
    public static String decodeString(String toDecode)
    {
        if (isBlank(toDecode))
        {
            return null;
        }
        // Throws IllegalArgumentException on characters outside the basic Base64 alphabet,
        // including line breaks, so MIME-wrapped input fails here.
        final byte[] bytes = Base64.getDecoder().decode(toDecode);
        final Charset charSet = StandardCharsets.UTF_8;
        return new String(bytes, charSet);
    }    
    
    /**
     * Parse Boolean from string, with default value
     * @param valueAsString From which to parse the boolean value
     * @param defaultValue Value to fallback if valueAsString is null or unrecognizable to Boolean.parseBoolean
     * @return Boolean value parsed if possible from value as string, otherwise return defaultValue.
     */
    public static boolean parseBooleanWithDefault(String valueAsString, boolean defaultValue)
    {
        // Only a match with the opposite of the default changes the result; anything else keeps the default.
        boolean value = defaultValue;
        // String.format with %b yields "true" or "false", so only the literal opposite of the
        // default, in any case, flips the result; "yes", "1" or padded text keep the default.
        final String isNonDefaultString = String.format("%b", !defaultValue);
        if (valueAsString != null && valueAsString.equalsIgnoreCase(isNonDefaultString))
        {
            value = !defaultValue;
        } 
        return value;
    }

    /**
     * Generate a new String by repeating the given string for the given number of times
     * 
     * @param fragment
     *            to repeat with itself. Must not be null.
     * @param count
     *            How many times to repeat. Must not be negative.
     * @return the resulting string
     */
    public static String multiplyString(String fragment, int count)
    {
        Assert.notNull(fragment, "fragment mut not be null"); //$NON-NLS-1$
        Assert.isFalse(count < 0, "Count must not be negative");//$NON-NLS-1$ 

        final StringBuilder builder = new StringBuilder();
        // A count of zero returns an empty string.
        for (int i = 0; i < count; i++)
        {
            builder.append(fragment);
        }

        return builder.toString();
    }
 
    /**
     * Substitute custom data embeded in string, iterates over each map entry replacing text
     * @param template String to format embedded with start_tag tag_name end_tag  i.e. {%tag_name%} 
     * @param keyToReplaceByMap
     *            map, contains key value pair of tag_name, value to substitute.
     * @param startTag Start tag string embeded which marks start of replaceable key in template
     * @param endTag end tag string embeded which marks end of replaceable key in template
     * @return formatted string, with tags substituted.
     */
    public static String formatTemplateWithCustomaData(String template, Map<String, String> keyToReplaceByMap, String startTag, String endTag)
    {
        String afterReplace = template;
        // Replacements run in map iteration order, and a substituted value containing another tag
        // can itself be replaced by a later entry.
        for (final Map.Entry<String, String> mapping : keyToReplaceByMap.entrySet())
        {
            final String toReplace = String.format("%s%s%s", startTag, mapping.getKey(), endTag);
            final String replaceBy = mapping.getValue();
            // String.replace substitutes every occurrence literally, with no regex meaning for the
            // tag or value characters.
            afterReplace = afterReplace.replace(toReplace, replaceBy);
        }
        return afterReplace;
    }

}
