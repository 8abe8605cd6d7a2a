package com.landetia.platform.auth.security.realm;

import com.landetia.platform.auth.resource.AuthorizationData;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.security.principal.SessionUserDataPrincipal;
import com.landetia.platform.auth.security.service.AuthenticatingRealmService;
import com.landetia.platform.auth.security.service.AuthorizingRealmService;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.credential.CredentialsMatcher;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.support.DisabledSessionException;

/**
 * A default implementation that stores the relevant user,role,and permission 
 * information in the current subject session. Leverages existing shiro
 * resources.
 */
public class VaiRealm extends AuthorizingRealm {

    /**
     * Class-wide logger; used for the disabled-session trace and for failures while loading
     * authorization data.
     */
    private static final Logger logger = LoggerFactory.getLogger(VaiRealm.class);

    private final AuthenticatingRealmService authenticatingRealmService;
    private final AuthorizingRealmService authorizingRealmService;
    private boolean forwardAuthcExceptions=false;

    public VaiRealm(
        AuthenticatingRealmService authenticatingRealmService, AuthorizingRealmService authorizingRealmService)
    {      
    	this.authenticatingRealmService = authenticatingRealmService ;
        this.authorizingRealmService = authorizingRealmService ;
        // init() runs onInit below, which reads both services, so the fields must be assigned
        // before this call.
        init();
    }
    
    /**
     * Returns true if authentication exceptions (as choice) are
     * to be sent through for login flows that can act on the
     * exception cause; else, false generic authentication 
     * error to be applied for all failures.
     */
    public boolean isForwardAuthcExceptions() {
		return forwardAuthcExceptions;
	}

    /**
     * Use this method to control whether or not a redirect on authentication error 
     * can pass along authc exception details for login flows that can flag
     * the causes for failing specific authentication cases.  
     */
    public void setForwardAuthcExceptions(boolean forwardAuthcExceptions) {
		this.forwardAuthcExceptions = forwardAuthcExceptions;
	}
    /**
     * Sets the token class that will be specific to the container
     * and set unique credential matchers.
     */
    @Override
    protected void onInit() {
        // The token class comes from the authenticating service, so this realm only supports
        // tokens that service declares.
        super.onInit();
    	setAuthenticationTokenClass(authenticatingRealmService.getAuthenticationTokenClass());
    	CredentialsMatcher credentialsMatcher = authenticatingRealmService.getCredentialsMatcher();
    	// With no matcher from the service, the realm keeps the matcher it inherits.
    	if (credentialsMatcher != null) {
    		setCredentialsMatcher(credentialsMatcher);
    	}
    }
    
    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) {
    	
    	// A disabled session is tolerated: getting it only probes the state, and the failure is
    	// logged at trace level.
    	try {
    		//check whether the session is disabled or not.  If it is enabled, this
    		//will effectively be no-op
            SecurityUtils.getSubject().getSession();
    	} catch (DisabledSessionException ex) { 	
    		logger.trace("Disabled session: {}", ex.getMessage(),ex);
    	}

    	// A null result means the token gave no authentication and ends in the generic exception
    	// in the else branch.
    	VaiAuthenticationInfo authenticationInfo = authenticatingRealmService.doGetAuthenticationInfo(token, getName());

    	if (authenticationInfo != null) {
    		SessionUserDataPrincipal sessionUserDataPrincipal = authenticationInfo.getSessionUserDataPrincipal(); 
    		SessionUserData sessionUserData = sessionUserDataPrincipal.getSessionUserData();
        	//Populate the user's authorization data
        	String realmName = getName();

        	//protection for bridge authentication realm names	 
        	if (!StringUtils.isEmpty(sessionUserDataPrincipal.getRealmIssuer()) &&
        			!realmName.equals(sessionUserDataPrincipal.getRealmIssuer()) ) {
        		// An issuer that differs from this realm is appended, so realm "vai" with issuer
        		// "bridge" becomes "vai.bridge".
        		realmName += '.'+sessionUserDataPrincipal.getRealmIssuer();
        	}
        	// The principal always ends up carrying the final realm name, even when no issuer was
        	// set before.
        	sessionUserDataPrincipal.setRealmIssuer(realmName);
        	try {
        		// Authorization data is loaded for that realm name; authenticated is set only
        		// after the load succeeds.
        		List<AuthorizationData> authorizationData = 
        				authorizingRealmService.getAuthorizationInfoCheckingSubscription(
        						realmName , sessionUserData.getUsername(), authenticationInfo.getApplication());
        		sessionUserDataPrincipal.assignAuthorizations(authorizationData);
        		sessionUserData.setAuthenticated(true);
        		//create the xsrf token for the session
        		sessionUserData.setXsrfToken(UUID.randomUUID().toString());
        	} catch (AuthenticationException ae) {
        		// Authentication exceptions, including the concurrent-user and configuration ones,
        		// pass through unchanged so login flows can act on their cause.
        		throw ae;
        	}
        	catch (Exception ex) {
        		// Any other failure is logged and wrapped, so callers only ever see an
        		// AuthenticationException.
        		logger.error("Failed to get authorization info for {}",sessionUserData.getUsername(), ex);
        		throw new AuthenticationException(ex);
        	}	
    		return authenticationInfo;
    	} else {   	
    		throw new AuthenticationException("No authentication available for this token");	
    	}
    }
    
    @Override
    protected AuthorizationInfo getAuthorizationInfo(PrincipalCollection principals) {
    	// A dirty principal drops the cached authorization info, so the next lookup rebuilds roles
    	// and permissions from the session data.
    	SessionUserDataPrincipal sessionUserDataPrincipal = principals.oneByType(SessionUserDataPrincipal.class);
    	if (sessionUserDataPrincipal != null && sessionUserDataPrincipal.isDirty()) {
    		//clear the whole info to make sure that the principals are protected.
    		clearCachedAuthorizationInfo(principals);
    		//put the cache back to vanilla status
    		sessionUserDataPrincipal.setDirty(false);
    	}
    	return super.getAuthorizationInfo(principals);
    }
   
    /**
     * This method is called by Shiro a single time, when it attempts to do
     * authorization checks for a user and the subsequent idea is to cache those roles and
     * permissions in the shiro cache so this method isn't invoked. (if
     * caching enabled).
     */
    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(
        PrincipalCollection principals)
    {
    	 	 
    	// Without a session principal there is nothing to authorize, so null is returned.
    	SessionUserDataPrincipal sessionUserDataPrincipal = principals.oneByType(SessionUserDataPrincipal.class);
    	if (sessionUserDataPrincipal == null) {
    		return null;
    	}
    	SessionUserData sessionUserData = sessionUserDataPrincipal.getSessionUserData();
        // Roles and permissions come only from the session user data filled in at login.
        SimpleAuthorizationInfo simpleAuthorizationInfo = new SimpleAuthorizationInfo(sessionUserData.getRoles());
        simpleAuthorizationInfo.setStringPermissions(sessionUserData.getPermissions());
        return simpleAuthorizationInfo;
    }

}
