/*
 * Splits a URL's query on ampersands and URL-decodes each name and value as UTF-8 into an
 * insertion-ordered map; getQueryParameter builds that whole map again on each call and then looks
 * up one name.
 */
package com.landetia.platform.sdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlUtils {
    private static String AMPERSAND = "&";
    private static String EQUALS_SIGN = "=";

    private UrlUtils(){
        // Utility class, not instantiable
    }

    public static Map<String, String> parseQueryParameters(URL url) {
        // A repeated name keeps its first position but takes the last value, e.g. a=1&b=2&a=3
        // gives {a=3, b=2}.
        Map<String, String> parameterMap = new LinkedHashMap<>();
        String query = url.getQuery();
        // a URL without a query has no parameters
        if (query == null) {
            return parameterMap;
        }
        String[] pairs = query.split(AMPERSAND);
        String utf8Encoding = StandardCharsets.UTF_8.toString();
        try {
            for (String pair : pairs) {
                // Splits on the first '=' only, so x=a=b gives the name x and the value a=b.
                int index = pair.indexOf(EQUALS_SIGN);
                if (index < 0) {
                    // A name without "=" gets an empty value; empty segments are skipped.
                    if (!pair.isEmpty()) {
                        parameterMap.put(URLDecoder.decode(pair, utf8Encoding), "");
                    }
                    continue;
                }
                parameterMap.put(
                        URLDecoder.decode(pair.substring(0, index), utf8Encoding),
                        URLDecoder.decode(pair.substring(index + 1), utf8Encoding));
            }
        } catch (UnsupportedEncodingException ignored) {
            // ignore
        }
        return parameterMap;
    }

    public static String getQueryParameter(URL url, String parameterName) {
        Map<String, String> parameterMap = parseQueryParameters(url);

        // Returns null when the name is absent, whereas a name given without '=' yields the empty
        // string.
        return parameterMap.get(parameterName);
    }
}
