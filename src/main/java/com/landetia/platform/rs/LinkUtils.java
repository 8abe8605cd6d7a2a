package com.landetia.platform.rs;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Utility to create link headers for paginated lists
 */
public class LinkUtils {

    /**
     * Example: path "/items", offset 20, limit 10 and rel "next" give
     * "</items?offset=20&limit=10>; rel=\"next\"".
     */
    private static final String LINK_TEMPLATE = "<%s?offset=%d&limit=%d>; rel=\"%s\"";

    private static final char QUESTION_MARK = '?';
    private static final char EQUALS_SIGN = '=';
    private static final String AMPERSAND = "&";

    private LinkUtils() {
    }

    /**
     * Generates a link pointing to the previous fetch, if there is one.
     * @param resourcePath the full path of the service to ask.
     * @param offset the current offset position in the pagination
     * @param limit the current maximum number of results to return for one fetch
     * @return a link header entry, if conditions are right and there is some previous data, or an empty if not.
     */
    public static Optional<String> generatePreviousOffsetLink(String resourcePath, int offset, int limit) {

        Optional<String> previousLink = Optional.empty();

        // At offset 0 there is no earlier page, so the result stays empty.
        if (offset > 0) {

            // The previous entry to the current one, only if we will get some new entries.
            int previousOffset = Math.max(0, offset - limit);
            // The limit is clipped so the previous page never overlaps the current one. Example:
            // offset 3 and limit 10 give previousOffset 0 and previousLimit 3.
            int previousLimit = Math.min(limit, offset - previousOffset);

            previousLink = Optional.of(composePreviousOffsetLink(resourcePath, previousOffset, previousLimit));
        }

        return previousLink;
    }
    
    /**
     * Generates a link pointing to the next fetch, if there is one.
     * @param resourcePath the full path of the service to ask.
     * @param offset the current offset position in the pagination
     * @param limit the current maximum number of results to return for one fetch
     * @param count the known total count of entries
     * @return a link header entry, if conditions are right and there is some next data, or an empty if not.
     */
    public static Optional<String> generateNextOffsetLink(String resourcePath, int offset, int limit, long count) {

        Optional<String> nextLink = Optional.empty();
        // This is int arithmetic, so offset + limit can overflow to a negative value when both are
        // near Integer.MAX_VALUE.
        int stopIndex = offset + limit;

        // A next link is produced only while entries remain past this page. Example: offset 20,
        // limit 10 and count 30 give no link; count 31 gives offset 30.
        if (stopIndex < count) {

            // The next entry comes only if there are more entries, and we are not yet
            //  popping them out of nowhere...
            int nextOffset = stopIndex;
            int nextLimit = limit;
            nextLink = Optional.of(composeNextOffsetLink(resourcePath, nextOffset, nextLimit));
        }

        return nextLink;
    }

    private static String composeOffsetLink(String resourcePath, int offset, int limit, String tag) {
        // The resource path is inserted as given, so it should not already contain a query string.
        return String.format(LINK_TEMPLATE, resourcePath, offset, limit, tag);
    }

    private static String composePreviousOffsetLink(String resourcePath, int offset, int limit) {
        return composeOffsetLink(resourcePath, offset, limit, "previous");
    }

    private static String composeNextOffsetLink(String resourcePath, int offset, int limit) {
        return composeOffsetLink(resourcePath, offset, limit, "next");
    }

    /**
     * Utility method to return the base URI portion of a URI, without request parameters.
     * @param uri the URI to analyze
     * @return the base URI not containing the request parameters portion, or null if none.
     */
    public static String extractBaseUri(URI uri) {

        if (uri == null) {
            return null;
        }

        try {

            // The whole URI is percent-decoded before the split, so an encoded '?' (%3F) in the
            // path becomes a real '?' and cuts the base there.
            String uriString = URLDecoder.decode(uri.toString(), StandardCharsets.UTF_8.name());
            int questionMarkIndex = uriString.indexOf(QUESTION_MARK);

            // If there is no question mark, we are done and return the whole string as the uri
            // Otherwise, find the starting position of the parameters.

            if (questionMarkIndex < 0) {
                return uriString;
            } else {
                return uriString.substring(0, questionMarkIndex);
            }

        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e); // Should never happen
        }
    }

    /**
     * Utility method to extract request parameters from a URI, and return them as a map.
     * Request parameters consist of key-value pairs. Only the part of a URI after the first
     * question mark ('?') is considered to contain request parameters.
     * @param uri the URI to analyze
     * @return A map containing request parameter names and their values. May be an empty map but not null.
     */
    public static Map<String, String> extractUriParameters(URI uri) {

        Map<String, String> map = new HashMap<>();
        // uri must be non-null here, unlike extractBaseUri. getRawQuery() returns the query still
        // encoded, and each key and value is decoded once below.
        String query = uri.getRawQuery();

        if (query == null) {
            return map;
        }

        // Empty segments, as in "a=1&&b=2", still enter the loop as empty strings.
        String[] pairs = query.split(AMPERSAND);

        try {

            for (String pair : pairs) {

                // A pair without '=' gives idx -1; the whole pair is then the key, with an empty value.
                int idx = pair.indexOf(EQUALS_SIGN);

                String key = URLDecoder.decode(idx < 0 ? pair : pair.substring(0, idx), StandardCharsets.UTF_8.name());
                String value = idx < 0 ? "" : URLDecoder.decode(pair.substring(idx + 1), StandardCharsets.UTF_8.name());

                // If a key repeats, the last value wins, so "a=1&a=2" compares equal to "a=2".
                map.put(key, value);
            }

        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e); // Should never happen
        }

        return map;
    }

    /**
     * Determines if a pair of URIs are equal. Takes into account request parameters,
     * which can be in different order within the request parameters section but still compare
     * equal.
     * Essentially, it first checks for direct equality, and if that fails, then it compares the base of the URI, and parameters
     * of the request, making sure uri1 parameters are all found in uri2 & vice versa.
     * @param uri1 First URI, or null not to compare against
     * @param uri2 Second URI, or null not to compare against.
     * @return true if the URIs are equal by base and sets of parameters, or they are both null.
     */
    public static boolean areUrisEqual(URI uri1, URI uri2) {

        if (uri1 == null) {
            return uri2 == null; // If uri2 is null, both equal null
        } else if (uri2 == null) {
            return false; // uri1 is not null but uri2 is. Not equal
        }

        // Try first direct comparison

        if (uri1.equals(uri2)) {
            return true;
        }

        // Try a second comparison, allowing different order of request parameters

        boolean equal = false;

        // Compare base portions
        String baseUrlString1 = extractBaseUri(uri1);
        String baseUrlString2 = extractBaseUri(uri2);

        // The bases are compared after decoding, so "%20" and " " in a path count as equal.
        if (baseUrlString1.equals(baseUrlString2)) {

            // Compare parameters from both ends; map comparison ignores the order of parameters.
            Map<String, String> parameters1 = extractUriParameters(uri1);
            Map<String, String> parameters2 = extractUriParameters(uri2);

            // Map equality ignores parameter order. Example: "?a=1&b=2" equals "?b=2&a=1".
            equal = parameters1.equals(parameters2);
        }

        return equal;
    }

}
