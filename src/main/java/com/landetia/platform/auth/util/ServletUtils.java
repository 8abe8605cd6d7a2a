/*
 * Static helpers that read the protocol and host a client sees for a servlet request, preferring
 * proxy headers over the container's own values, and that read and build cookies. isSecure and
 * getHost feed createCookie and the username-cookie builders, which take the Secure flag and a
 * root cookie domain from them. Username cookies hold the name Base64-encoded in UTF-8, and
 * getUsernameFromCookie can reverse this for the server cookie. An empty value produces a cookie
 * with max age zero, and getCookie treats a cookie with an empty value as absent.
 */
package com.landetia.platform.auth.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.routines.InetAddressValidator;

public final class ServletUtils {


    /**
     * Servlet containers match getHeader names case-insensitively, so the mixed casing of these
     * names has no effect.
     */
    private static final String X_PROTO_HEADER = "x-proto";
    private static final String X_FORWARDED_PROTO_HEADER = "X-Forwarded-Proto";
    private static final String X_FORWARDED_HOST_HEADER = "X-Forwarded-Host";
    private static final String X_FORWARDED_SSL_HEADER = "X-Forwarded-Ssl";
    private static final String FORWARDED_HEADER = "Forwarded";
    private static final String SSL_PROTO = "ssl";
    private static final String HTTPS_PROTO = "https";
    /**
     * Each pattern captures the text after host= or proto=, with optional quotes, and stops at a
     * semicolon, comma or quote; for example proto=https;host="app:8443" gives https and app:8443.
     */
    private static final Pattern FORWARDED_HOST_PATTERN = Pattern.compile("host=\"?([^;,\"]+)\"?");
    private static final Pattern FORWARDED_PROTO_PATTERN = Pattern.compile("proto=\"?([^;,\"]+)\"?");

    private ServletUtils() {
    }

    public static boolean isSecure(final HttpServletRequest request) {
        String xProto = request.getHeader(X_PROTO_HEADER);
        // An x-proto header takes precedence, and getProto is consulted only when it is missing or
        // empty.
        if (StringUtils.isEmpty(xProto)) {
            xProto = getProto(request);
        }
        // The container's own isSecure result wins regardless of headers; otherwise ssl or https,
        // compared ignoring case, marks the request as secure.
        return request.isSecure() || SSL_PROTO.equalsIgnoreCase(xProto) || HTTPS_PROTO.equalsIgnoreCase(xProto);
    }

    /**
     * Determines the request protocol from the Forwarded header, then the
     * X-Forwarded-Proto header, falling back to the request scheme.
     */
    public static String getProto(final HttpServletRequest request) {
        String forwardedHeader = request.getHeader(FORWARDED_HEADER);
        if (StringUtils.isNotEmpty(forwardedHeader)) {
            final Matcher matcher = FORWARDED_PROTO_PATTERN.matcher(forwardedHeader);
            // Only the first proto= match is used. A Forwarded header without proto= is checked
            // against X-Forwarded-Ssl before X-Forwarded-Proto is read.
            if (matcher.find()) {
                return matcher.group(1).trim();
            } else if (isForwardedSslOn(request)) {
                return HTTPS_PROTO;
            }
        }

        String xForwardedProtoHeader = request.getHeader(X_FORWARDED_PROTO_HEADER);
        if (StringUtils.isNotEmpty(xForwardedProtoHeader)) {
            // This value is returned as sent, without trimming, so isSecure compares it ignoring
            // case.
            return xForwardedProtoHeader;
        }

        return request.getScheme();
    }

    private static boolean isForwardedSslOn(final HttpServletRequest request) {
        String forwardedSsl = request.getHeader(X_FORWARDED_SSL_HEADER);
        // Only the value on, in any case, counts; any other value or a missing header counts as
        // off.
        return StringUtils.isNotEmpty(forwardedSsl) && forwardedSsl.equalsIgnoreCase("on");
    }

    /**
     * Grab Host from the Forwarded or X-Forwarded-Host header, falling back to the server name
     */
    public static String getHost(final HttpServletRequest request) {
        String forwardedHeader = request.getHeader(FORWARDED_HEADER);
        if (StringUtils.isNotEmpty(forwardedHeader)) {
            final Matcher matcher = FORWARDED_HOST_PATTERN.matcher(forwardedHeader);
            // The first host= match wins. A Forwarded header without host= falls through to
            // X-Forwarded-Host.
            if (matcher.find())  {
                return parseForwardedHost(matcher.group(1).trim());
            }
        }
        String xForwardedHostHeader = request.getHeader(X_FORWARDED_HOST_HEADER);
        if (StringUtils.isNotEmpty(xForwardedHostHeader)) {
            return parseForwardedHost(xForwardedHostHeader);
        }
        return request.getServerName();
    }

    private static String parseForwardedHost(final String host) {
        //strip the port, ignoring colons inside a bracketed IPv6 address
        final int portSeparatorPos = host.lastIndexOf(':');
        // A colon after the last ']' separates a port: app:8080 gives app and [::1]:443 gives
        // [::1], while [::1] stays whole. With no colon the index is -1, which is never greater
        // than lastIndexOf(']'), so the host is returned unchanged.
        if (portSeparatorPos > host.lastIndexOf(']')) {
            return host.substring(0, portSeparatorPos);
        }
        return host;
    }

    /**
     * extract root domain from the request domain
     * @param request servlet request
     * @return the root domain of the request domain.
     */
    static String extractRootDomain(final HttpServletRequest request) {
        final String domain = getHost(request);
        // IP literals are returned as they are, because keeping the last two dot-separated parts
        // would cut an IPv4 address.
        if (InetAddressValidator.getInstance().isValid(domain)) {
            return domain;
        }
        final String[] domains = domain.split("\\.");
        // Keeps the last two labels, so a.b.c becomes b.c; a name with one or two labels is
        // returned unchanged.
        if (domains.length > 2) {
            return domains[domains.length - 2] + '.' + domains[domains.length - 1];
        }
        return domain;
    }

    public static String getUsernameFromCookie(final HttpServletRequest request, final boolean decoded) {
        // Reads only the HttpOnly cookie written by createUsernameServerCookie.
        String value = getCookieValue(request, "aa-un-server");
        if (StringUtils.isNotEmpty(value)) {
            // With decoded true the Base64 encoding applied by createUsernameCookie is reversed; a
            // value that is not valid Base64 makes the decoder throw IllegalArgumentException.
            return  decoded ? new String(Base64.getDecoder().decode(value.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8) : value;
        }

        // Null covers a missing cookie and an empty value alike.
        return null;
    }

    public static String getCookieValue(final HttpServletRequest request, final String cookieName) {
        final Cookie cookie = getCookie(request, cookieName);
        if (cookie != null) {
            return cookie.getValue();
        }
        return null;
    }

    public static Cookie getCookie(final HttpServletRequest request, final String cookieName) {
        final Cookie[] cookies = request.getCookies();
        // getCookies returns null when the request carries no cookies.
        if (cookies != null) {
            for (final Cookie cookie : cookies) {
                // The first cookie with the name decides: if its value is empty, the search stops
                // with null and later cookies of the same name are not checked.
                if (cookieName.equals(cookie.getName())) {
                    if (StringUtils.isEmpty(cookie.getValue())) {
                        return null;
                    } else {
                        return cookie;
                    }
                }
            }
        } else {
            return null;
        }
        return null;
    }

    public static Cookie createUsernameCookie(final HttpServletRequest request, final String username) {
        return createUsernameCookie(request, "aa-un", username, false);
    }

    public static Cookie createUsernameServerCookie(final HttpServletRequest request, final String username) {
        return createUsernameCookie(request, "aa-un-server", username, true);
    }

    private static Cookie createUsernameCookie(final HttpServletRequest request, final String cookieName, final String username, final boolean httpOnly) {
        // A null or empty username is stored as an empty value, which createCookie turns into a
        // max-age-zero cookie that clears it in the browser.
        final String encodedUsername = StringUtils.isNotEmpty(username) ? Base64.getEncoder().encodeToString(username.getBytes(StandardCharsets.UTF_8)) : StringUtils.EMPTY;
        // Passing false gives the path /, so both username cookies cover every path on the host.
        final Cookie cookie = createCookie(request, cookieName, encodedUsername, false);
        // The domain is widened to the root domain, so a request for a.b.c sets domain b.c and
        // sibling subdomains receive the cookie.
        cookie.setDomain(extractRootDomain(request));
        // Replaces the false default from createCookie; only the aa-un-server variant is HttpOnly,
        // so aa-un stays readable by scripts.
        cookie.setHttpOnly(httpOnly);
        return cookie;
    }

    public static Cookie createCookie(final HttpServletRequest request, final String cookieName, final String cookieValue, final boolean useContextPath ) {
        final Cookie cookie = new Cookie(cookieName, cookieValue);
        cookie.setHttpOnly(false);
        // Behind a proxy the Secure flag follows the forwarding headers that isSecure reads.
        cookie.setSecure(isSecure(request));
        // When true, the cookie is limited to this application's context path instead of the whole
        // host.
        if (useContextPath) {
            cookie.setPath(request.getContextPath());
        } else {
            cookie.setPath("/");
        }
        // Non-empty values get no max age and remain session cookies; an empty value gets max age
        // zero so the browser deletes the cookie.
        if ( StringUtils.isEmpty( cookieValue ) ) {
            cookie.setMaxAge( 0 );
        }
        return cookie;
    }
}
