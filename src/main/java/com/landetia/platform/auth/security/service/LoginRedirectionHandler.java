package com.landetia.platform.auth.security.service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Chooses where a successful login sends the browser.
 */
public interface LoginRedirectionHandler {

    /**
     * Resolves the url a login should be redirected to.
     * @param req request
     * @param resp response
     * @param fromPage requested redirection url
     * @return redirection url for the current system
     */
    String getRedirectUrl(HttpServletRequest req, HttpServletResponse resp, String fromPage);
}
