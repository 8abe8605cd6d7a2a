package com.landetia.platform.auth.security.service;

/**
 * Permission checks that can run for anonymous callers.
 */
public interface NoAuthenticationRequiredPermissionService {

    /**
     * Checks permissions that do not require an authenticated user.
     * @param permissions list of permission required for authorization
     * @return true if access is allowed, false otherwise
     */
    boolean isPermittedNoAuthRequired(Object... permissions);

}
