package com.landetia.platform.auth.security.realm;

import java.util.Collection;

import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.pam.ModularRealmAuthenticator;
import org.apache.shiro.realm.Realm;

/**
 * Authenticates through the configured authentication strategy whatever the number of realms, so a
 * single realm gets the same failure handling ({@link VaiAuthenticationStrategy}) as several.
 */
public class VaiModularRealmAuthenticator extends ModularRealmAuthenticator {

    @Override
    protected AuthenticationInfo doAuthenticate(AuthenticationToken authenticationToken) {
        // Shiro throws an IllegalStateException here when no realm is configured.
        assertRealmsConfigured();
        Collection<Realm> realms = getRealms();
        // Always takes the multi-realm path, even for one realm.
        return doMultiRealmAuthentication(realms, authenticationToken);
    }
}
