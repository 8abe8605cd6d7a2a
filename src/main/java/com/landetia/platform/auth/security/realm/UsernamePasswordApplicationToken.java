/*
 * Carries a username, password and host through a wrapped Shiro UsernamePasswordToken and adds an
 * application code that realms can read through getApplication. Every other accessor delegates to
 * the wrapped token.
 */
package com.landetia.platform.auth.security.realm;

import org.apache.shiro.authc.HostAuthenticationToken;
import org.apache.shiro.authc.RememberMeAuthenticationToken;
import org.apache.shiro.authc.UsernamePasswordToken;

/**
 * This class delegates to UsernamePasswordToken mostly but includes the application into the AuthenticationToken so
 * realms can take it into account when authorizing.
 *
 */
public class UsernamePasswordApplicationToken implements HostAuthenticationToken, RememberMeAuthenticationToken {

    private static final long serialVersionUID = 2220866526718292975L;

    private final String application;

    /**
     * The wrapped {@link UsernamePasswordToken}.
     */
    private final UsernamePasswordToken usernamePasswordToken;

    public UsernamePasswordApplicationToken(String username, String password, String application, String host) {
        // UsernamePasswordToken stores the password string as a char array, and remember-me stays
        // off until setRememberMe is called.
        this.usernamePasswordToken = new UsernamePasswordToken(username, password, host);
        this.application = application;
    }

    public String getApplication() {
        return application;
    }

    @Override
    public String getHost() {
        return usernamePasswordToken.getHost();
    }

    @Override
    public boolean isRememberMe() {
        return usernamePasswordToken.isRememberMe();
    }

    public void setRememberMe(boolean rememberMe) {
        usernamePasswordToken.setRememberMe(rememberMe);
    }

    @Override
    public Object getPrincipal() {
        // The principal is the username and the credentials are the password char array, both as
        // supplied by the wrapped token.
        return usernamePasswordToken.getPrincipal();
    }

    @Override
    public Object getCredentials() {
        return usernamePasswordToken.getCredentials();
    }

    public String getUsername() {
        return usernamePasswordToken.getUsername();
    }

    public char[] getPassword() {
        return usernamePasswordToken.getPassword();
    }

    @Override
    public String toString() {
        // Prints only the username, application and host; the password is never included.
        return "UsernamePasswordApplicationToken{"
                + "username='" + getUsername() + '\''
                + ", application='" + getApplication() + '\''
                + ", host='" + getHost() + '\''
                + '}';
    }
}
