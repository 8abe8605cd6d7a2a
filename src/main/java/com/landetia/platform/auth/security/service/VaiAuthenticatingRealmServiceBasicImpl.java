package com.landetia.platform.auth.security.service;

import com.landetia.platform.auth.identity.api.resource.IdentityExpiredResponse;
import com.landetia.platform.auth.identity.api.resource.IdentityPassword;
import com.landetia.platform.auth.identity.api.service.RealmService;
import com.landetia.platform.auth.security.principal.SessionUserDataPrincipal;
import com.landetia.platform.auth.security.realm.UsernamePasswordApplicationToken;
import com.landetia.platform.auth.security.realm.VaiAuthenticationInfo;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.wx.rest.GenericResponse;
import com.landetia.wx.rest.ResponseStatus;

import java.io.Serializable;
import java.util.Date;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.ExpiredCredentialsException;
import org.apache.shiro.authc.LockedAccountException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.credential.CredentialsMatcher;
import org.apache.shiro.authc.credential.HashedCredentialsMatcher;
import org.apache.shiro.session.Session;
import org.apache.shiro.subject.support.DisabledSessionException;
import org.apache.shiro.util.ByteSource;
import org.apache.shiro.util.SimpleByteSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Service, responsible for authentication only, back for Shiro AuthorizingRealm.
 */
@Service
@Qualifier(VaiAuthenticatingRealmServiceBasicImpl.SERVICE_BEAN_NAME)
public class VaiAuthenticatingRealmServiceBasicImpl implements AuthenticatingRealmService {

    /* Logger
     ***********************************************/
    
    private static final Logger logger = LoggerFactory.getLogger(VaiAuthenticatingRealmServiceBasicImpl.class);

    
    /* Constants
     ***********************************************/
    
    public static final String SERVICE_BEAN_NAME = "islandAuthenticatingRealmService";

    /* Spring Injected Objects
     ***********************************************/
    
    /** The RealmService instance */
    private final RealmService realmService;
    
    
    /* Constructor / Initialization
     ***********************************************/

    @Autowired
    public VaiAuthenticatingRealmServiceBasicImpl(final RealmService realmService) {
        this.realmService = realmService;
    }
    
    /* Public Interface
     ***********************************************/
    
    /**
     * Returns the credentials matcher.
     * <p>
     * By default, returns the HashedCredentialsMatcher with the algorithm name "SHA-512".
     * </p>
     * @return The credentials matcher
     */
    public CredentialsMatcher getCredentialsMatcher() {
        final HashedCredentialsMatcher hashedCredentialsMatcher =  new HashedCredentialsMatcher();
        // Stored passwords must be SHA-512 hashes made with the salt from doGetAuthenticationInfo;
        // plain stored passwords would never match.
        hashedCredentialsMatcher.setHashAlgorithmName("SHA-512");

        return hashedCredentialsMatcher;
            
    }
    
    /**
     * Returns the class uses as the expected authentication token class.
     * <p>
     * By default, returns UsernamePasswordApplicationToken.class
     * </p>
     * @return The expected authentication token class
     */
    public Class<? extends AuthenticationToken> getAuthenticationTokenClass() {
        return UsernamePasswordApplicationToken.class;
    }
    
    /**
     * Retrieves authentication data from an implementation-specific datasource (RDBMS, LDAP, etc) for the given
     * authentication token.
     * <p>
     * For most data sources, this means just 'pulling' authentication data for an associated subject/user and nothing
     * more and letting Shiro do the rest. But in some systems, this method could actually perform validation checks
     * too, depending on the datasource specific authentication protocol.
     * </p>
     *
     * @param token The authentication token for the identity that needs authentication validation
     * @param realmName The name of the realm.
     * @return The AuthenticationInfo for the given authentication token.
     * @throws AuthenticationException if the token is not supported, or the identity is unknown, locked or expired
     */
    public VaiAuthenticationInfo doGetAuthenticationInfo(final AuthenticationToken token, final String realmName) throws AuthenticationException {
        // Any other token type is rejected with a generic AuthenticationException, not an
        // unknown-account error.
        if (token instanceof UsernamePasswordApplicationToken) {
            UsernamePasswordApplicationToken upToken = (UsernamePasswordApplicationToken) token;
            GenericResponse<IdentityPassword> identityResponse = realmService.findIdentity(upToken.getUsername());
            
            // Any non-OK status, including a backend failure, is treated as an unknown account.
            if (identityResponse.getResponseStatus() == ResponseStatus.OK) {
                String sessionId;
                
                try {
                    Session session = SecurityUtils.getSubject().getSession();
                    Serializable id = session.getId();
                    // A session with no ID yields an empty session ID instead of null.
                    sessionId = id == null ? "" : id.toString();
                } catch (final DisabledSessionException ex) {
                    // Disabled session, use a placeholder session ID
                    sessionId = "NoSessionCreation";
                    // Lookup still succeeds without a session; the principal carries the fixed ID
                    // set above.
                    logger.debug("Disabled session, setting the session ID as {}: {}", sessionId, ex.getMessage(), ex);
                }
                
                // Check if locked
                checkIsLocked(upToken);
                
                // Check if expired
                checkIsExpired(upToken);
                
                IdentityPassword identityPassword = identityResponse.getEntity();
                String userSalt = identityPassword.getSalt();
                // A missing salt gives a null ByteSource, and the matcher then hashes the password
                // without a salt.
                ByteSource source = userSalt != null ? new SimpleByteSource(userSalt) : null;
                
                // The login time is taken here, before the credentials are matched, not after a
                // successful match.
                SessionUserDataPrincipal sessionUserDataPrincipal = new SessionUserDataPrincipal(upToken.getUsername(), new Date().getTime(), sessionId, upToken.getHost());
                return new VaiAuthenticationInfo(sessionUserDataPrincipal, upToken.getApplication(), identityPassword.getPassword(), source, realmName);
            }
            
            logger.debug("Failed finding identity for {}: {}", upToken, identityResponse);
            throw new UnknownAccountException("Identity not found for token [" + upToken + "]");
        }
        throw new AuthenticationException("Token is not an UsernamePasswordApplicationToken: " + token);
    }
    
    /**
     * Checks if the internal used identity is expired.
     * If the identity is expired, {@link ExpiredCredentialsException} is thrown. 
     * @param upToken The username/password token, not null.
     */
    protected void checkIsExpired(final UsernamePasswordApplicationToken upToken) {
        // Called after findIdentity succeeded, so a non-OK status here means the lookup failed,
        // yet it is still reported as an unknown account.
        GenericResponse<IdentityExpiredResponse> expiredResponse = realmService.isIdentityExpired(upToken.getUsername());
        
        if (expiredResponse.getResponseStatus() == ResponseStatus.OK) {
            if (expiredResponse.getEntity().isExpired()) {
                throw new ExpiredCredentialsException("Identity expired for token [" + upToken + "]");
            }
            // Ok, was not expired, return then
            return;
        }
        logger.warn("Failed checking for expired identity for {}: {}", upToken, expiredResponse);
        throw new UnknownAccountException("isIdentityExpired: Identity not found for token [" + upToken + "]");
    }
    
    /**
     * Checks if the internal used identity is locked.
     * If the identity is locked, {@link LockedAccountException} is thrown. 
     * @param upToken The username/password token, not null.
     */
    protected void checkIsLocked(final UsernamePasswordApplicationToken upToken) {
        
        // A non-OK status is reported as an unknown account, not as locked.
        GenericResponse<Boolean> lockedResponse = realmService.isIdentityLocked(upToken.getUsername());
        
        if (lockedResponse.getResponseStatus() == ResponseStatus.OK) {
            // Unboxing throws NullPointerException if an OK response has a null entity.
            if (lockedResponse.getEntity()) {
                throw new LockedAccountException("Identity locked for token [" + upToken + "]");
            }
            // Ok, not locked, return then
            return;
        }
        logger.warn("Failed checking for locked identity for {}: {}", upToken, lockedResponse);
        throw new UnknownAccountException("isIdentityLocked: Identity not found for token [" + upToken + "]");
    }
    
}
