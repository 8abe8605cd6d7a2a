/*
 * Resolves the session user data for the current request and falls back to one shared anonymous
 * principal when auto-login is enabled in the environment. setup builds that anonymous principal
 * once at startup and loads its authorizations through the authorizing realm service. Lookups,
 * view-context changes and preference edits all go through getSessionUserDataPrincipal, which
 * throws when there is neither an authenticated principal nor the anonymous fallback. Changes made
 * by an authenticated user whose username equals the anonymous account are copied to the shared
 * anonymous principal as well.
 */
package com.landetia.platform.auth.security.service;

import com.landetia.platform.auth.resource.AuthorizationData;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.auth.security.principal.SessionUserDataPrincipal;
import com.landetia.platform.auth.security.principal.SessionUserDataUtils;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.wx.rest.ResourceNotFoundException;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.annotation.PostConstruct;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.subject.Subject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

@Component
public class SessionUserDataServiceImpl implements SessionUserDataService {
    
    /**
     * These are environment property keys. The enabled flag defaults to false, and the other two
     * are read only when it is true.
     */
    protected static final String AUTO_LOGIN_ENABLED     = "autologinenabled";
    protected static final String AUTO_LOGIN_USERNAME    = "autologinusername";
    protected static final String AUTO_LOGIN_APPLICATION = "autologinapplication";
    
    protected boolean anonymousAccessAllowed;
    /**
     * Built once in setup and shared by every unauthenticated request; it stays null when
     * auto-login is disabled.
     */
    protected SessionUserDataPrincipal anonymousSessionUserData;
    
    private final AuthorizingRealmService authorizingRealmService;
    private final Environment environment;

    @Autowired
    public SessionUserDataServiceImpl(AuthorizingRealmService authorizingRealmService, Environment environment) {
        this.authorizingRealmService = authorizingRealmService;
        this.environment = environment;
    }
    
    @PostConstruct
    public void setup() throws VaiUnknownAccountException {
        
        anonymousAccessAllowed = this.environment.getProperty(AUTO_LOGIN_ENABLED, Boolean.class, Boolean.FALSE);
          
        if (anonymousAccessAllowed) {
            // getRequiredProperty throws if either property is missing, so enabling auto-login
            // without them makes bean startup fail.
            String defaultAnonUsername = this.environment.getRequiredProperty(AUTO_LOGIN_USERNAME);
            String defaultAnonApplication = this.environment.getRequiredProperty(AUTO_LOGIN_APPLICATION);
            
            // The creation time is the moment setup runs, and the remaining two arguments are
            // fixed to anonymous.
            this.anonymousSessionUserData = new SessionUserDataPrincipal(defaultAnonUsername, new Date().getTime(), "anonymous", "anonymous");
            
            SessionUserData sessionUserData = this.anonymousSessionUserData.getSessionUserData();
            // Marked unauthenticated, so when this fallback is the current principal,
            // setCurrentViewContext returns false and the preference methods change nothing.
            sessionUserData.setAuthenticated(false);
            
            // Get authorization info for the anonymous user
            try {
                // The realm name is fixed to anonymous. A ResourceNotFoundException is turned into
                // VaiUnknownAccountException below, which aborts startup, while other exceptions
                // propagate unchanged.
                List<AuthorizationData> response = authorizingRealmService.getAuthorizationInfoCheckingSubscription("anonymous", defaultAnonUsername, defaultAnonApplication);
                this.anonymousSessionUserData.assignAuthorizations(response);
                
                // Generated only once, so all anonymous requests share the same XSRF token.
                sessionUserData.setXsrfToken(UUID.randomUUID().toString());
                
            } catch (ResourceNotFoundException ex ) {
                throw new VaiUnknownAccountException("Anonymous user data not found! " + defaultAnonUsername, ex);
            }
            
        }
    }
    
    @Override
    public SessionUserData getSessionUserData() throws VaiUnknownAccountException {
        return getSessionUserDataPrincipal().getSessionUserData();
    }
    
    protected SessionUserDataPrincipal getSessionUserDataPrincipal() throws VaiUnknownAccountException {
        Subject subject = SecurityUtils.getSubject();
        
        SessionUserDataPrincipal sessionUserDataPrincipal = null;
        // An authenticated subject takes precedence over the anonymous fallback, and a null
        // subject is treated as unauthenticated.
        if (subject != null && subject.isAuthenticated()) {
            sessionUserDataPrincipal = SessionUserDataUtils.getSessionUserDataPrincipal(subject);
        }
        else if (anonymousAccessAllowed) {
            sessionUserDataPrincipal = this.anonymousSessionUserData;
        }        
            
        // Also reached if the subject is authenticated but SessionUserDataUtils yields no
        // principal.
        if (sessionUserDataPrincipal == null) {
            throw new VaiUnknownAccountException("Valid user data not found in session!");
        }

        return sessionUserDataPrincipal;
    }

    @Override
    public Boolean setCurrentViewContext(String organizationCode, String viewContextCode) throws VaiUnknownAccountException {
        
        SessionUserDataPrincipal currentSessionPrincipal = getSessionUserDataPrincipal();
        
        SessionUserData currentSession = currentSessionPrincipal.getSessionUserData();
        // The anonymous fallback is marked unauthenticated in setup, so for it this method returns
        // false without changing anything.
        if ( currentSession.isAuthenticated() ) {
            
            // An authenticated user logged in under the anonymous account's username also updates
            // the shared anonymous principal, so later unauthenticated requests see the new view
            // context.
            if (isAuthcAnonymous(currentSession)) {
                this.anonymousSessionUserData.setCurrentViewContext(organizationCode, viewContextCode);
            }            
            
            return currentSessionPrincipal.setCurrentViewContext(organizationCode, viewContextCode);
        }
        
        return false;
    }

    private boolean isAuthcAnonymous(SessionUserData currentSession) {
        // Compares usernames only. With auto-login disabled, the null check makes this false.
        return currentSession.isAuthenticated() && anonymousSessionUserData != null && currentSession.getUsername().equals(this.anonymousSessionUserData.getSessionUserData().getUsername());
    }

    public String getSessionPreference(String preferenceCode) throws VaiUnknownAccountException {
        return getSessionUserData().getPreference(preferenceCode);
    }

    public void addOrUpdateSessionPreference(String preferenceCode, String preferenceValue) throws VaiUnknownAccountException {
        
        SessionUserDataPrincipal currentSession = getSessionUserDataPrincipal();
        // Same mirroring as in setCurrentViewContext: the shared anonymous principal is updated
        // first, then the current principal if it is authenticated.
        if (isAuthcAnonymous(currentSession.getSessionUserData())) {
            this.anonymousSessionUserData.addOrUpdatePreference(preferenceCode, preferenceValue);
        }
        
        if (currentSession.getSessionUserData().isAuthenticated()) {
            currentSession.addOrUpdatePreference(preferenceCode, preferenceValue);
        }
    }

    public void removeSessionPreference(String preferenceCode) throws VaiUnknownAccountException {
        
        SessionUserDataPrincipal currentSession = getSessionUserDataPrincipal();
        if (isAuthcAnonymous(currentSession.getSessionUserData())) {
            this.anonymousSessionUserData.removePreference(preferenceCode);
        }

        if (currentSession.getSessionUserData().isAuthenticated()) {
            currentSession.removePreference(preferenceCode);
        }
    }
        
    @Override
    public Boolean isUserAuthenticated() {
        return SecurityUtils.getSubject().isAuthenticated();
    }

    public Boolean isSessionActive() {
        // getSession(false) never creates a session, so this only reports whether one already
        // exists.
        return SecurityUtils.getSubject().getSession(false) != null;
    }

    public void validateUserAssociatedWithSession() throws VaiUnknownAccountException {
        
        //  getSessionUserDataPrincipal will throw VaiUnknownAccountException if user not associated with session and anonymous access is not enabled
        
        getSessionUserDataPrincipal();
    }

    @Override
    public SessionUserData getAnonymousSessionUserData() {
        
        // Returns null when auto-login is disabled, because no anonymous principal exists then.
        return anonymousAccessAllowed ? anonymousSessionUserData.getSessionUserData() : null;
    }
    
}
