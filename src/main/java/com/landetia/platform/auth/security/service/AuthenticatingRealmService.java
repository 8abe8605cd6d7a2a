package com.landetia.platform.auth.security.service;

import com.landetia.platform.auth.security.realm.VaiAuthenticationInfo;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.credential.CredentialsMatcher;

/**
 * interface for this module's calls to get authentication info result 
 * for making a typed subclass of {@link org.apache.shiro.realm.AuthorizingRealm} 
 */
public interface AuthenticatingRealmService {
	/**
	 * @return a credentials matcher specific for this container 
	 */
	CredentialsMatcher getCredentialsMatcher();

    /**
     * get authentication info result based on the passed in token for
     * this realm instance
     * 
     * @param token    - authentication token
     * @param realmIdentifier to use as the base container of this call
     * @return authentication info result or null if could not be determined
     * @throws AuthenticationException if authentication fails due to error
     */
    VaiAuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token, String realmIdentifier) throws AuthenticationException;
    
    /**
     * @return the authentication token type that this service is allowed to auth against
     */
    Class<? extends AuthenticationToken> getAuthenticationTokenClass();

}
