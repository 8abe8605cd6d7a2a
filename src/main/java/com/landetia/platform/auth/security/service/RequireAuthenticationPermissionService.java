package com.landetia.platform.auth.security.service;

/**
 * Permission checks that need an authenticated current user.
 */
public interface RequireAuthenticationPermissionService {

    /**
     * Checks permissions for the current user.
     * @param permissions list of permission required for authorization
     * @return true if access is allowed, false otherwise
     */
    boolean isPermitted(Object... permissions);

}
