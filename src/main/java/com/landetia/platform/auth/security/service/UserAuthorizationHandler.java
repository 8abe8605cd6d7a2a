package com.landetia.platform.auth.security.service;

import com.landetia.platform.auth.resource.OrganizationCodeRank;

import java.util.Collection;

import org.apache.shiro.authc.AuthenticationException;

/**
 * Callbacks for checking user authorization. These handlers are invoked
 * by the {@link AuthorizingRealmService} while fetching user's authorization info.
 */
public interface UserAuthorizationHandler {
    
    /**
     * This handler is invoked when a user does not exist in the database with the given username
     * @param realmName The name of the realm/issuer
     * @param username The username being authorized
     * @param application The application code being authorized
     * @return true if a new database record was created, so that the authorization can be retried
     */
    public boolean handleUserNotFound(String realmName, String username, String application);

    /**
     * This handler is invoked when a user exists but it has no subscriptions for the application
     * @param realmName The name of the realm/issuer
     * @param username The username being authorized
     * @param application The application code being authorized
     * @return true if a new database record was created for subscription, so that the authorization can be retried
     */
    public boolean handleSubscriptionNotFound(String realmName, String username, String application);
    
    /**
     * This handler is invoked when a user has been authorized 
     * @param realmName The name of the realm/issuer
     * @param username The username being authorized
     * @param application The application code being authorized
     */
    public void handleUserAuthorized(String realmName, String username, String application, 
            Collection<OrganizationCodeRank> organizationCodeRanks) throws AuthenticationException;


}
