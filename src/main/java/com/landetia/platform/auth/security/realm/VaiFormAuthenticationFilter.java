/*
 * Extends Shiro's form login so the token carries an application and the client host. When an
 * authentication service is present, it handles the login instead of Shiro's own executeLogin.
 * After a successful service login, the redirect comes from the optional redirection handler, else
 * from Shiro's success redirect; on that path the request never continues down the filter chain.
 */
package com.landetia.platform.auth.security.realm;

import com.landetia.platform.auth.resource.AppAuthConst;
import com.landetia.platform.auth.resource.AuthenticationTokenImpl;
import com.landetia.platform.auth.resource.VaiAuthenticationException;
import com.landetia.platform.auth.security.service.AuthenticationService;
import com.landetia.platform.auth.security.service.LoginRedirectionHandler;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.web.filter.authc.FormAuthenticationFilter;
import org.apache.shiro.web.util.WebUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

/**
 * Form login: an unauthenticated request is sent to the login page; the login page's POST (username,
 * password and optionally application; else the application.name property) logs in through the
 * {@link AuthenticationService}. A failed login goes back to the login page with the failure's
 * exception name in the "error" parameter.
 */
public class VaiFormAuthenticationFilter extends FormAuthenticationFilter {

    /**
     * Records failed logins at info level with the username and the exception's simple name, never
     * the password.
     */
    private static final Logger logger = LoggerFactory.getLogger(VaiFormAuthenticationFilter.class);

    public static final String APPLICATION_PARAM = "application";

    public static final String ERROR_PARAM = "error";

    @Autowired
    protected Environment environment;

    /**
     * Optional: without it the login is done by Shiro alone, without counting failures.
     */
    @Autowired(required = false)
    protected AuthenticationService<AuthenticationTokenImpl> authenticationService;

    /**
     * When the handler is absent, or returns null, the success redirect falls back to Shiro's
     * issueSuccessRedirect.
     */
    @Autowired(required = false)
    protected LoginRedirectionHandler loginRedirectionHandler;

    /**
     * A blank or missing parameter becomes null after getCleanParam's trimming, which selects the
     * application.name property.
     */
    protected String getApplication(ServletRequest request) {
        String application = WebUtils.getCleanParam(request, APPLICATION_PARAM);
        return application != null ? application : environment.getProperty(AppAuthConst.APPLICATION_NAME_KEY);
    }

    /**
     * Used on Shiro's own login path; the service path builds an AuthenticationTokenImpl instead.
     */
    @Override
    protected AuthenticationToken createToken(ServletRequest request, ServletResponse response) {
        return new UsernamePasswordApplicationToken(getUsername(request), getPassword(request), getApplication(request),
                getHost(request));
    }

    @Override
    protected boolean executeLogin(ServletRequest request, ServletResponse response) throws Exception {
        if (authenticationService == null) {
            return super.executeLogin(request, response);
        }
        HttpServletRequest httpRequest = WebUtils.toHttp(request);
        HttpServletResponse httpResponse = WebUtils.toHttp(response);
        // Read once so that the log line and the redirection handler see the same username.
        String username = getUsername(request);
        // Only VaiAuthenticationException is turned into a login-page redirect; any other
        // exception propagates out of the filter.
        try {
            authenticationService.login(httpRequest, httpResponse,
                    new AuthenticationTokenImpl(username, getPassword(request), getApplication(request)));
        } catch (VaiAuthenticationException e) {
            logger.info("Login failed for {}: {}", username, e.getClass().getSimpleName());
            // For a plain VaiAuthenticationException and a login URL of "/login", the redirect
            // goes to "/login?error=VaiAuthenticationException".
            WebUtils.issueRedirect(request, response, getLoginUrl() + "?" + ERROR_PARAM + "=" + e.getClass().getSimpleName());
            return false;
        }
        String redirectUrl = loginRedirectionHandler != null
                ? loginRedirectionHandler.getRedirectUrl(httpRequest, httpResponse, username) : null;
        if (redirectUrl != null) {
            WebUtils.issueRedirect(request, response, redirectUrl);
        } else {
            issueSuccessRedirect(request, response);
        }
        // false tells Shiro the response is already handled, so the original request is not passed
        // on.
        return false;
    }
}
