/*
 * Picks where a login request goes once the username is known. If the session is already
 * authenticated, it goes to the configured success endpoint. Otherwise the username is tested
 * against configured regular expressions, each paired with a login endpoint. The pairs are built
 * by position from two properties at construction. Username cookies are written on every call
 * before the choice is made.
 */
package com.landetia.platform.auth.security.service;

import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.platform.auth.util.ServletUtils;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class LoginRedirectionHandlerImpl implements LoginRedirectionHandler {

    private static final Logger logger = LoggerFactory.getLogger(LoginRedirectionHandlerImpl.class);

    private static final String SUCCESS_ENDPOINT_PROPERTY_KEY  = "auth.success.endpoint";
    private static final String LOGIN_ENDPOINTS_PROPERTY_KEY = "auth.login.endpoints";
    private static final String LOGIN_MATCHERS_PROPERTY_KEY = "auth.login.matchers";
    /**
     * Property placeholder for the success endpoint, given without a default value.
     */
    private static final String SUCCESS_ENDPOINT_VALUE_KEY = '$'+"{"+SUCCESS_ENDPOINT_PROPERTY_KEY+"}";
    /**
     * Embeds the property placeholder, defaulting to empty, inside a SpEL expression that builds a
     * list; the matchers key below works the same way.
     */
    private static final String LOGIN_ENDPOINTS_VALUE_KEY ='#'+"{T(java.util.Arrays).asList('${"+LOGIN_ENDPOINTS_PROPERTY_KEY+":}')}";
    private static final String LOGIN_MATCHERS_VALUE_KEY = '#'+"{T(java.util.Arrays).asList('${"+LOGIN_MATCHERS_PROPERTY_KEY+":}')}";

    /**
     * Keyed by pattern in TreeMap string order, so patterns are tried in sorted order, not
     * configuration order, and the first full match wins. If a pattern appears twice, only the
     * last endpoint put for it is kept.
     */
    private final SortedMap<String, String> ssoDomains = new TreeMap<>();
    private final String successEndpoint;
    private final SessionUserDataService sessionUserDataService;
    private final boolean ssoUserNameCookieEnabled;

    @Autowired
    public LoginRedirectionHandlerImpl( @Value(SUCCESS_ENDPOINT_VALUE_KEY) String successEndpoint,
                                        @Value(LOGIN_ENDPOINTS_VALUE_KEY) List<String> loginEndpoints,
                                        @Value(LOGIN_MATCHERS_VALUE_KEY) List<String> loginMatchers,
                                        SessionUserDataService sessionUserDataService,
                                        @Value("${sso.username.cookie.enabled:false}") boolean ssoUserNameCookieEnabled)
    {
        // check same amount
        if (loginEndpoints.size() != loginMatchers.size()) {
            // Different counts would leave a matcher without an endpoint, or the reverse, so
            // construction fails.
            logger.error("Incorrect configuration for the login redirection handlers." +
                    " You need to have the same amount of auth.login.endpoint than auth.login.matcher." +
                    " Example: \nauth.success.endpoint=desktop\n" +
                    "auth.login.endpoints=corp-sso-login,salesforce-sso-login\n" +
                    "auth.login.matchers=^.*@corp\\.example$,^.*@(cust1\\.example|cust2\\.example)$");
            throw new IllegalStateException("Incorrect configuration for the login redirection handlers");
        }
        //perform the loop to create the ssoDomains map
        for (int i=0; i < loginEndpoints.size(); i++) {
            // Pairs by index: the i-th matcher maps to the i-th endpoint.
            ssoDomains.put(loginMatchers.get(i), loginEndpoints.get(i));
        }
        this.successEndpoint = successEndpoint;
        this.sessionUserDataService = sessionUserDataService;
        this.ssoUserNameCookieEnabled = ssoUserNameCookieEnabled;
    }

    @Override
    public String getRedirectUrl(HttpServletRequest request, HttpServletResponse response, String username) {
        // save the username in a cookie
        if (ssoUserNameCookieEnabled) {
            // This cookie is added only when the flag is set; the server cookie below is added on
            // every call.
            response.addCookie(ServletUtils.createUsernameCookie(request, username));
        }
        response.addCookie(ServletUtils.createUsernameServerCookie(request, username));

        // An authenticated session skips matching, and the success endpoint is returned without
        // the leading-slash adjustment.
        if (sessionUserDataService.isUserAuthenticated()) {
            // already logged in
            return successEndpoint;
        } else {
            // select the right redirection based on the username matcher
            for (Map.Entry<String,String> entry : ssoDomains.entrySet()) {
                if (username.matches(entry.getKey())) {
                    return ensureContext(entry.getValue());
                }
            }
            // no redirection
            return null;
        }
    }

    /**
     * Make sure that the relative redirect URL value provided always begins with context path with preceding / in it
     *
     * @param redirectUrl value
     * @return correct value with / included
     */
    private String ensureContext(String redirectUrl)
    {
        // For example, "login" becomes "/login", "/login" is kept as is, and an empty value
        // becomes "/".
        if (redirectUrl.startsWith("/")) {
            return redirectUrl;
        } else {
            return "/" + redirectUrl;
        }
    }
}
