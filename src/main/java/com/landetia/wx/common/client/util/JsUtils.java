package com.landetia.wx.common.client.util;

/**
 * URL helpers of the client.
 */
public final class JsUtils {

    private JsUtils() {
        // static access only
    }

    /**
     * Appends the parameters ("a=1" or "a=1&b=2") to the query of the URL, before any place, e.g.
     * "http://h/p#X" and "a=1" give "http://h/p?a=1#X".
     */
    public static String appendQueryParametersToUrl(final String url, final String parameters) {
        int hash = url.indexOf('#');
        String place = hash < 0 ? "" : url.substring(hash);
        String base = hash < 0 ? url : url.substring(0, hash);
        // The separator depends on the query: "p" gives "?", "p?" or "p?x=1&" gives none, "p?x=1"
        // gives "&". Parameters are appended as given, not encoded.
        String separator = base.indexOf('?') < 0 ? "?" : (base.endsWith("?") || base.endsWith("&") ? "" : "&");
        return base + separator + parameters + place;
    }
}
