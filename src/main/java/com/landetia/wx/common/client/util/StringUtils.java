package com.landetia.wx.common.client.util;

/**
 * Text helpers for URLs on the client.
 */
public final class StringUtils {

    private StringUtils() {
        // static access only
    }

    /**
     * Removes the place, the part from '#' on, e.g. "http://h/p?a=1#Place" gives "http://h/p?a=1".
     */
    public static String removePlaceFromUrl(final String url) {
        int hash = url.indexOf('#');
        return hash < 0 ? url : url.substring(0, hash);
    }

    /**
     * Removes each "key=value" parameter equal to the given one from the query of the URL, e.g.
     * removing "b=2" from "http://h/p?a=1&b=2#X" gives "http://h/p?a=1#X".
     */
    public static String removeQueryParamFromUrl(final String url, final String param) {
        int hash = url.indexOf('#');
        String place = hash < 0 ? "" : url.substring(hash);
        String withoutPlace = hash < 0 ? url : url.substring(0, hash);
        int question = withoutPlace.indexOf('?');
        if (question < 0) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (String part : withoutPlace.substring(question + 1).split("&")) {
            if (!part.isEmpty() && !part.equals(param)) {
                query.append(query.length() == 0 ? "" : "&").append(part);
            }
        }
        String base = withoutPlace.substring(0, question);
        return (query.length() == 0 ? base : base + "?" + query) + place;
    }
}
