/*
 * Carries one login attempt's values, set once through the constructor since there are no setters;
 * the form login filter builds it for the authentication service.
 */
package com.landetia.platform.auth.resource;

import java.io.Serializable;

/**
 * Username, password and application of a login.
 */
public class AuthenticationTokenImpl implements AuthenticationToken, Serializable {

    private static final long serialVersionUID = -3003573129914441337L;

    private String username;

    private String password;

    private String application;

    /**
     * Leaves all three values null.
     */
    public AuthenticationTokenImpl() {
    }

    /**
     * Values are stored as given, with no null or empty check.
     */
    public AuthenticationTokenImpl(String username, String password, String application) {
        this.username = username;
        this.password = password;
        this.application = application;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getApplication() {
        return application;
    }

    @Override
    public String toString() {
        // The password is left out so it never reaches logs.
        return "AuthenticationTokenImpl{username='" + username + "', application='" + application + "'}";
    }
}
