package com.landetia.platform.auth.security.realm;

import com.landetia.platform.auth.security.principal.SessionUserDataPrincipal;

import org.apache.shiro.authc.SaltedAuthenticationInfo;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.util.ByteSource;

/**
 * Authentication info of a {@link VaiRealm}: the session user data principal, the application logged
 * in to, and the stored password hash with its salt for the credentials matcher.
 */
public class VaiAuthenticationInfo implements SaltedAuthenticationInfo {

    private static final long serialVersionUID = 6415330316713941525L;

    /**
     * Holds only the session user data principal, under the realm name, so oneByType lookups for
     * that class find it.
     */
    private final SimplePrincipalCollection principals;

    private final SessionUserDataPrincipal sessionUserDataPrincipal;

    private final String application;

    /**
     * The stored value the credentials matcher compares with the token's credentials, together
     * with credentialsSalt.
     */
    private final Object credentials;

    private final ByteSource credentialsSalt;

    /**
     * @param sessionUserDataPrincipal the principal of the user
     * @param application the application logged in to
     * @param credentials the stored (hashed) password
     * @param credentialsSalt the salt of the stored password, null when unsalted
     * @param realmName the realm that looked the user up
     */
    public VaiAuthenticationInfo(SessionUserDataPrincipal sessionUserDataPrincipal, String application, Object credentials,
                                 ByteSource credentialsSalt, String realmName) {
        this.sessionUserDataPrincipal = sessionUserDataPrincipal;
        // The principal collection and the separate field hold the same principal object.
        this.principals = new SimplePrincipalCollection(sessionUserDataPrincipal, realmName);
        this.application = application;
        this.credentials = credentials;
        this.credentialsSalt = credentialsSalt;
    }

    public SessionUserDataPrincipal getSessionUserDataPrincipal() {
        return sessionUserDataPrincipal;
    }

    public String getApplication() {
        return application;
    }

    @Override
    public PrincipalCollection getPrincipals() {
        return principals;
    }

    @Override
    public Object getCredentials() {
        return credentials;
    }

    @Override
    public ByteSource getCredentialsSalt() {
        return credentialsSalt;
    }

    @Override
    public String toString() {
        // The credentials are left out so they never reach logs.
        return "VaiAuthenticationInfo{principals=" + principals + ", application='" + application + "'}";
    }
}
