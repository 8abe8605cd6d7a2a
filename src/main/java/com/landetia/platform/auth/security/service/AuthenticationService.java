/*
 * Declares login and logout for servlet requests, typed by the AuthenticationToken subtype each
 * implementation accepts.
 */
package com.landetia.platform.auth.security.service;

import com.landetia.platform.auth.resource.AuthenticationToken;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.resource.VaiAuthenticationException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface AuthenticationService<T extends AuthenticationToken> {

    /**
     * Login returns the session's user data and reports failure by throwing
     * VaiAuthenticationException; logout declares no checked exception and returns a String.
     */
    SessionUserData login(HttpServletRequest request, HttpServletResponse response, T authenticationToken) throws VaiAuthenticationException;

    String logout(HttpServletRequest request, HttpServletResponse response);

}
