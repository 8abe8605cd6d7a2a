package com.landetia.platform.security;

/**
 * Service security manager
 */
public interface ServiceSecurityManager {

    /**
     * Returns true if user is authenticated
     * @return True if user is authenticated
     */
    boolean isAuthenticated();

}
