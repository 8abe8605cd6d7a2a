package com.landetia.platform.auth.security.service;

/**
 * Combines the checks for authenticated callers and for anonymous callers in one service.
 */
public interface PermissionService {

    /**
     * Checks permissions for the current user.
     * @param permissions list of permission required for authorization
     * @return true if access is allowed, false otherwise
     */
    boolean isPermitted(Object... permissions);

    /**
     * Checks permissions that do not require an authenticated user.
     * @param permissions list of permission required for authorization
     * @return true if access is allowed, false otherwise
     */
    boolean isPermittedNoAuthRequired(Object... permissions);
}
