/*
 * Builds the login token for HTTP Basic requests, adding the target application and the client
 * host to the decoded username and password.
 */
package com.landetia.platform.auth.security.realm;

import com.landetia.platform.auth.resource.AppAuthConst;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.web.filter.authc.BasicHttpAuthenticationFilter;
import org.apache.shiro.web.util.WebUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

/**
 * HTTP Basic login with an application: the "application" request parameter, else the
 * application.name property.
 */
public class VaiBasicHttpAuthenticationFilter extends BasicHttpAuthenticationFilter {

    public static final String APPLICATION_PARAM = "application";

    /**
     * Field-injected, so Spring must wire the filter before a token is built; the application
     * fallback reads it.
     */
    @Autowired
    protected Environment environment;

    @Override
    protected AuthenticationToken createToken(ServletRequest request, ServletResponse response) {
        String authorizationHeader = getAuthzHeader(request);
        // A missing or empty Authorization header skips decoding, so both username and password
        // become empty strings.
        String[] principalAndCredentials = authorizationHeader != null && !authorizationHeader.isEmpty()
                ? getPrincipalsAndCredentials(authorizationHeader, request) : null;
        // With decoded values ["alice", "secret"], the username is "alice" and the password
        // "secret"; an array of length 1 leaves the password empty.
        String username = principalAndCredentials != null && principalAndCredentials.length > 0 ? principalAndCredentials[0] : "";
        String password = principalAndCredentials != null && principalAndCredentials.length > 1 ? principalAndCredentials[1] : "";
        // getCleanParam trims the value and returns null when it is blank, so a parameter of only
        // spaces also falls back to the property.
        String application = WebUtils.getCleanParam(request, APPLICATION_PARAM);
        if (application == null) {
            application = environment.getProperty(AppAuthConst.APPLICATION_NAME_KEY);
        }
        return new UsernamePasswordApplicationToken(username, password, application, request.getRemoteHost());
    }
}
