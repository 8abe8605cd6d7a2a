/*
 * Keeps Shiro sessions in a remote user-session store: each SimpleSession is turned into a
 * UserSession record on create and update, and turned back into a SimpleSession on read, while
 * CachingSessionDAO supplies the in-memory cache in front of these calls. Reads rebuild the user
 * principal and its authorizations from the stored username and application name through the
 * authorizing realm service. Updates first fetch the stored record, restore identity fields that
 * the in-memory session has lost, and write only when something meaningful changed. Every remote
 * call goes through a perform* wrapper that turns exceptions into a SERVER_ERROR response, so
 * callers check the response status instead of catching exceptions.
 */
package com.landetia.platform.auth.security.service;

import com.landetia.platform.auth.resource.AuthorizationData;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.security.principal.SessionUserDataPrincipal;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.platform.auth.security.session.api.resource.UserSession;
import com.landetia.platform.auth.security.session.api.service.UserSessionService;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.wx.rest.GenericResponse;
import com.landetia.wx.rest.ResponseStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.shiro.session.Session;
import org.apache.shiro.session.UnknownSessionException;
import org.apache.shiro.session.mgt.SimpleSession;
import org.apache.shiro.session.mgt.eis.CachingSessionDAO;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.subject.SimplePrincipalCollection;
import org.apache.shiro.subject.support.DefaultSubjectContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Component;

/**
 * Session DAO implementation that uses the user session service to store session
 * information into permanent storage.
 */
@Component
public class VaiSessionDAO extends CachingSessionDAO {
	
    private static final Logger logger = LoggerFactory.getLogger(VaiSessionDAO.class);
    /**
     * 60000 ms; a change in last access time no larger than this does not by itself cause a remote
     * update.
     */
    private static final int ONE_MINUTE = 1000 * 60;
    
    /**
     * Used both as the realm of the rebuilt principal collection and as the realm asked for
     * authorizations.
     */
    public static final String REALM_NAME = "CachingRealm";
    
    /**
     * Null when the three-argument constructor is used; isEnabled reports this.
     */
    private final UserSessionService userSessionService;
    private final AuthorizingRealmService authorizingRealmService;
    
    private final SessionUserDataService sessionUserDataService;
    private final Environment environment;
    
    @Autowired(required = false)
    public VaiSessionDAO(Environment environment, 
    		AuthorizingRealmService authorizingRealmService,
    		SessionUserDataService sessionUserDataService) {
        // Delegates with no UserSessionService, leaving the DAO disabled.
        this(environment, authorizingRealmService, null, sessionUserDataService);
    }
    
    @Autowired(required = false)
    public VaiSessionDAO(Environment environment, 
    		AuthorizingRealmService authorizingRealmService, 
    		UserSessionService userSessionService, 
    		SessionUserDataService sessionUserDataService) {
        this.userSessionService = userSessionService;
        this.authorizingRealmService = authorizingRealmService;
        
        this.environment = environment;
        this.sessionUserDataService = sessionUserDataService;
    }

    /**
     * Reads application.support.multi and defaults to false when it is absent; when true, the
     * application name stored with the session picks the authorizations instead of the configured
     * one.
     */
    boolean isMultiApplicationAware() {
        return environment.getProperty("application.support.multi", Boolean.class, Boolean.FALSE);
    }

    /**
     * getRequiredProperty throws IllegalStateException when application.name is not configured.
     */
    String getApplicationName() {
        return environment.getRequiredProperty("application.name");
    }

    public boolean isEnabled() {
        return userSessionService != null;
    }

    @Override
    protected void doUpdate(Session session) {
        // Sessions of any other type are ignored without a log entry.
        if (session instanceof SimpleSession) {
            SimpleSession simpleSession = (SimpleSession) session;
            // Sessions that are valid or already stopped are synced, so a stop timestamp still
            // reaches the store; a session with no id, or one expired without a stop timestamp, is
            // only logged.
            if (simpleSession.getId() != null && (simpleSession.isValid() || simpleSession.getStopTimestamp() != null)) {
                UserSession userSession = mapSession(simpleSession);
                // The stored record is fetched so the update can be compared against it and merged
                // with it.
                GenericResponse<UserSession> response = performFindSession(userSession.getId());
                if (response.isOk()) {
                    doUpdatePersistedSession(simpleSession, userSession, response.getEntity());
                } else if (simpleSession.getStopTimestamp() == null) {
                    throw new UnknownSessionException("Session was not found or has been deleted: " + userSession.getId());
                }
            } else {
                logger.info("Invalid session {}", simpleSession);
            }
        }
    }

	protected void doUpdatePersistedSession(SimpleSession simpleSession, 
			UserSession userSession,
			UserSession persistedSession) {
		
		// Copies identity from the stored record when the session is stopping, or when the store
		// has a real user but the local mapping has none or is anonymous, so an authenticated
		// record is never downgraded. Example: stored "alice", local null, so local becomes
		// "alice" and the username check below sees no change.
		if (userSession.getStopTimestamp() != null || 
				(persistedSession.getUserName() != null && 
				!"anonymous".equals(persistedSession.getUserName()) &&
				(userSession.getUserName() == null || "anonymous".equals(userSession.getUserName())))) {
		    userSession.setUserName(persistedSession.getUserName());
		    userSession.setNameId(persistedSession.getNameId());
		    userSession.setApplicationName(persistedSession.getApplicationName());
		    userSession.setPrimaryOrganizationCode(persistedSession.getPrimaryOrganizationCode());
            userSession.setViewContextCode(persistedSession.getViewContextCode());
		    userSession.setXsrfToken(persistedSession.getXsrfToken());
		} 
		
		// Writes only when a field differs or last access moved by more than a minute. Example:
		// same user, organization, view context, application and timeout, with last access 30 s
		// apart, means no write; 61 s apart means a write.
		if (hasUsernameChanged(userSession, persistedSession)
			|| hasOrganizationChanged(userSession, persistedSession)
                || hasViewContextChanged(userSession, persistedSession)
				|| !containsApplicationName(persistedSession, userSession)
				|| simpleSession.getStopTimestamp() != null
				|| !Objects.equals(persistedSession.getTimeout(), userSession.getTimeout())
				|| isDifferenceGreaterThan(persistedSession.getLastAccessTime(), userSession.getLastAccessTime(), ONE_MINUTE)) {
		    	
		    // Merges instead of replacing, so the record lists every application the session has
		    // used. Example: stored "app1", local "app2" gives "app1,app2".
		    if (!containsApplicationName(persistedSession, userSession)) {
		        String combinedApps = computeApplicationName(userSession, persistedSession);
		        userSession.setApplicationName(combinedApps);
		    }
		    GenericResponse<String> updateResponse = performUpdateSession(userSession);
		    if (!updateResponse.isOk()) {
		        // A failed update is only logged; doUpdate does not throw for it.
		        logger.warn("Failed updating the session: {}", updateResponse);
		    }
		}
	}

    /**
     * Joins the stored and current application lists with a comma only when both are non-empty, so
     * "" and "app2" gives "app2". A result over 255 characters is replaced by the current
     * session's list alone.
     */
    public String computeApplicationName(UserSession userSession, UserSession persistedSession) {
        String persistedApps = persistedSession.getApplicationName() != null ? persistedSession.getApplicationName() : "";
        String sessionApps = userSession.getApplicationName() != null ? userSession.getApplicationName() : "";
        String appSeparator = !StringUtils.isEmpty(persistedApps) && !StringUtils.isEmpty(sessionApps) ? "," : "";
        String computed = persistedApps + appSeparator + sessionApps;
        
        if (computed.length() > 255) {
            logger.warn("The session stored application name is too long therefore we set it to the current session application.");
            logger.warn("Computed application name length: {} value: {}", computed.length(), computed);
            computed = sessionApps;
        }
        return computed;
    }

	/**
	 * Null-safe inequality: both null counts as unchanged, and exactly one null counts as changed.
	 */
	protected boolean hasUsernameChanged(UserSession userSession, UserSession persistedUserSession) {
	    String username1 = userSession.getUserName();
	    String username2 = persistedUserSession.getUserName();
		return (username1 == null && username2 != null) ||
	            (username1 != null && !username1.equals(username2));
	}

    /**
     * Same null-safe comparison as the username check, on the primary organization code.
     */
    protected boolean hasOrganizationChanged(UserSession userSession, UserSession persistedUserSession) {
        String organizationCode1 = userSession.getPrimaryOrganizationCode();
        String organizationCode2 = persistedUserSession.getPrimaryOrganizationCode();
        return (organizationCode1 == null && organizationCode2 != null) ||
                (organizationCode1 != null && !organizationCode1.equals(organizationCode2));
    }
    
    /**
     * Same null-safe comparison, on the view context code.
     */
    protected boolean hasViewContextChanged(UserSession userSession, UserSession persistedUserSession) {
        String viewContextCode1 = userSession.getViewContextCode();
        String viewContextCode2 = persistedUserSession.getViewContextCode();
        return (viewContextCode1 == null && viewContextCode2 != null) ||
                (viewContextCode1 != null && !viewContextCode1.equals(viewContextCode2));
    }

	/**
	 * Exact match against each comma-separated stored entry, with no trimming. Example: stored
	 * "a,b" and current "b" gives true, but stored "a, b" gives false. When both are null each
	 * becomes "", "".split gives [""], and the result is true.
	 */
	boolean containsApplicationName(UserSession persistedSession, UserSession userSession) {
		String persistedAppName = persistedSession.getApplicationName() != null ? persistedSession.getApplicationName() : "";
		String userAppName = userSession.getApplicationName() != null ? userSession.getApplicationName() : "";
		String[] persistedApps = persistedAppName.split(",");
		for (String app: persistedApps) {
			if (app.equals(userAppName)) {
				return true;
			}
		}
		return false;
	}

	protected boolean isDifferenceGreaterThan(Date storedLastAccess, Date lastAccess, int millisecond) {
		// A missing timestamp on either side counts as exceeding the limit, which forces an
		// update.
		return storedLastAccess == null || lastAccess == null ||
		        Math.abs(storedLastAccess.getTime() - lastAccess.getTime()) > millisecond;
	}

    @Override
    protected void doDelete(Session session) {
        // A null session or id is a no-op.
        if (session != null && session.getId() != null) {
            logger.debug("doDelete {}", session.getId());
            GenericResponse<String> response = performDelete(session.getId().toString());
            // Not found is treated as success, since the record is already gone.
            if (!response.isOk() && !response.isNotFound()) {
                logger.error("Failed deleting the session {}: {}", session, response);
            }
        }
    }
    
    @Override
    protected Serializable doCreate(Session session) {
        // The id is assigned before storing because mapSession returns null for a session without
        // an id. A failed store is only logged, so the id is returned either way.
        Serializable sessionId = generateSessionId(session);
        assignSessionId(session, sessionId);
        storeSession(session);
        return sessionId;
    }
    
    protected void storeSession(Session session) {
        if (session instanceof SimpleSession) {
            UserSession userSession = mapSession((SimpleSession) session);
            GenericResponse<String> response = performCreateSession(userSession);
            if (!response.isOk()) {
                logger.error("Failed storing the session {}: {}", session, response);
            }
            
        }
    }

    @Override
    protected Session doReadSession(Serializable sessionId) {
        // Returning null for a missing id, a not-found record or an error makes Shiro's
        // readSession raise UnknownSessionException.
        if (sessionId == null) {
            return null;
        }
        GenericResponse<UserSession> response = performFindSession(sessionId.toString());
        
        if (!response.isOk()) {
            if (response.isNotFound()) {
                logger.debug("Session {} not found", sessionId);
            } else {
                logger.error("Failed finding the session {}: {}", sessionId, response);
            }
            return null;
        }
        // Passing true rebuilds principals and authorizations, so the returned session carries an
        // authenticated subject.
        return mapUserSession(response.getEntity(), true);
    }

    /**
     * Sessions are mapped without principals, so no authorization lookup is made for each one. If
     * the remote call fails, an empty collection is returned instead of an exception.
     */
    public Collection<Session> getActiveSessions() {
        Collection<Session> sessions = new ArrayList<Session>();
        GenericResponse<Collection<UserSession>> response = performFindActiveSessions();
        if (response.isOk()) {
            for (UserSession userSession: response.getEntity()) {
                sessions.add(mapUserSession(userSession, false));
            }
        } else {
            logger.error("Failed finding the active sessions: {}", response);
        }
        return sessions;
    }
    
    protected UserSession mapSession(SimpleSession session) {
        // Returns null here; doUpdate and storeSession only call this once an id is present.
        if (session == null || session.getId() == null) {
            logger.warn("Session or session ID is null");
            return null;
        }
        UserSession userSession = new UserSession();
        userSession.setId(session.getId().toString());
        userSession.setStartTimestamp(session.getStartTimestamp());
        userSession.setStopTimestamp(session.getStopTimestamp());
        userSession.setLastAccessTime(session.getLastAccessTime());
        userSession.setExpired(session.isExpired());
        userSession.setHost(session.getHost());
        userSession.setTimeout(session.getTimeout());
        
        Object authSessionKeyAttribute = session.getAttribute(DefaultSubjectContext.AUTHENTICATED_SESSION_KEY);
        if (authSessionKeyAttribute != null) {
            // Going through String.valueOf accepts either a Boolean true or the string "true".
            boolean authenticated = Boolean.parseBoolean(String.valueOf(authSessionKeyAttribute));
            userSession.setAuthenticated(authenticated);
            if (authenticated) {
            	// The principal may be absent, giving null, which mapSessionUserData ignores.
            	SessionUserData sessionUserData = getSessionUserData(session);
            	mapSessionUserData(userSession, sessionUserData);
            }
        } 
        
        Object anonAttribute = session.getAttribute("anonSession");
        // The anonymous marker counts only when it is exactly the String "true"; a Boolean TRUE
        // attribute is not recognized.
        boolean isAnon = !userSession.isAuthenticated() && anonAttribute != null && anonAttribute instanceof String
                && "true".equals(anonAttribute);
        if (isAnon && !"anonymous".equals(userSession.getUserName())) {
            SessionUserData sessionUserData = sessionUserDataService.getAnonymousSessionUserData();
            if (sessionUserData != null) {
            	mapSessionUserData(userSession, sessionUserData);
            }
            // The username is forced to "anonymous" even when the anonymous user data supplies
            // another name.
            userSession.setUserName("anonymous");
        }
        
        return userSession;
    }

	protected SessionUserData getSessionUserData(SimpleSession session) {
		// Returns null when Shiro's principals attribute is missing, is not a PrincipalCollection,
		// or holds no SessionUserDataPrincipal.
		Object principalAttribute = session.getAttribute(DefaultSubjectContext.PRINCIPALS_SESSION_KEY);
		if (principalAttribute instanceof PrincipalCollection) {
		    PrincipalCollection principalCollection = (PrincipalCollection) principalAttribute;
		    SessionUserDataPrincipal sessionUserDataPrincipal = principalCollection.oneByType(SessionUserDataPrincipal.class);
		    if (sessionUserDataPrincipal != null) {
		    	return sessionUserDataPrincipal.getSessionUserData();
		    }
		}
		return null;
	}
	
	protected void mapSessionUserData(UserSession userSession, SessionUserData sessionUserData) {
		// Null data leaves the record untouched; otherwise all six fields are overwritten, nulls
		// included.
		if (sessionUserData != null) {
            userSession.setUserName(sessionUserData.getUsername());
            userSession.setNameId(sessionUserData.getNameId());
            userSession.setPrimaryOrganizationCode(sessionUserData.getOrganizationCode());
            userSession.setApplicationName(sessionUserData.getApplicationCode());
            userSession.setViewContextCode(sessionUserData.getViewContextCode());
            userSession.setXsrfToken(sessionUserData.getXsrfToken());
        }
	}
    
    /**
     * Rebuilds a Shiro session from a stored record; withSessionUserData controls whether
     * principals and authorizations are attached.
     */
    protected Session mapUserSession(UserSession userSession, boolean withSessionUserData) {
        if (userSession == null) {
            logger.error("User Session is null");
            return null;
        }
        SimpleSession simpleSession = new SimpleSession();
        simpleSession.setId(userSession.getId());
        simpleSession.setStartTimestamp(userSession.getStartTimestamp());
        simpleSession.setStopTimestamp(userSession.getStopTimestamp());
        simpleSession.setLastAccessTime(userSession.getLastAccessTime());
        simpleSession.setExpired(userSession.isExpired());
        simpleSession.setHost(userSession.getHost());
        
        // default to five minutes when no timeout is stored
        long timeout = userSession.getTimeout() == null ? 300000L : userSession.getTimeout();
        simpleSession.setTimeout(timeout);

        boolean authenticated = userSession.isAuthenticated();
        // Always set, so mapping this session back with mapSession sees a non-null authentication
        // flag.
        simpleSession.setAttribute(DefaultSubjectContext.AUTHENTICATED_SESSION_KEY, authenticated);
        
        if (authenticated && withSessionUserData) {
            // A fresh principal is built from the stored username, session id and host, stamped
            // with the current time.
            SessionUserDataPrincipal sessionUserDataPrincipal = new SessionUserDataPrincipal(userSession.getUserName(), 
                    System.currentTimeMillis(), userSession.getId(), userSession.getHost());
            SessionUserData sessionUserData = sessionUserDataPrincipal.getSessionUserData();
            sessionUserData.setNameId(userSession.getNameId());
            sessionUserData.setAuthenticated(true);
            sessionUserData.setXsrfToken(userSession.getXsrfToken());
            String appName = userSession.getApplicationName();
            
            // In multi-application mode the first entry of the stored list is used, so "app1,app2"
            // gives "app1". Otherwise, or when the stored name is empty, the configured
            // application.name is used.
            if (isMultiApplicationAware() && !StringUtils.isEmpty(appName)) {
                appName = appName.split(",")[0];
            } else {
                appName = getApplicationName();
            }
            try {
                List<AuthorizationData> authorizations = 
        				authorizingRealmService.getAuthorizationInfoCheckingSubscription(REALM_NAME, 
        						userSession.getUserName(), appName);
                sessionUserDataPrincipal.assignAuthorizations(authorizations);
            } catch (Exception ex) {
                logger.warn("Failed getting authorization info for {}: {}", userSession, ex.getMessage(), ex);
            }
            
            SimplePrincipalCollection principals = new SimplePrincipalCollection(sessionUserDataPrincipal, REALM_NAME);
            // Stored under Shiro's principals key so the subject bound to this session is seen as
            // this user.
            simpleSession.setAttribute(DefaultSubjectContext.PRINCIPALS_SESSION_KEY, principals);
        }
        
        return simpleSession;
    }

    /**
     * Each perform* wrapper follows this pattern: an exception from the remote service becomes a
     * SERVER_ERROR response holding its message, so DAO methods only need to check isOk and
     * isNotFound.
     */
    protected GenericResponse<String> performDelete(String sessionId) {
        try {
            return userSessionService.deleteSession(sessionId);
        } catch(Exception t) {
            logger.error("Error calling userSessionService.deleteSession: {}", t.getMessage(), t);
            return new GenericResponse<>(ResponseStatus.SERVER_ERROR, t.getMessage());
        }
    }

    protected GenericResponse<String> performUpdateSession(UserSession userSession) {
        try {
            return userSessionService.updateSession(userSession);
        } catch(Exception t) {
            // The update failure comes back as a response, which doUpdatePersistedSession only
            // logs.
            logger.error("Error calling userSessionService.updateSession: {}", t.getMessage(), t);
            return new GenericResponse<>(ResponseStatus.SERVER_ERROR, t.getMessage());
        }
    }

    protected GenericResponse<UserSession> performFindSession(String sessionId) {
        try {
            return userSessionService.findSession(sessionId);
        } catch(Exception t) {
            // Because SERVER_ERROR is not not-found, doReadSession logs this case at error level,
            // and doUpdate throws UnknownSessionException for a live session.
            logger.error("Error calling userSessionService.findSession: {}", t.getMessage(), t);
            return new GenericResponse<>(ResponseStatus.SERVER_ERROR, t.getMessage());
        }
    }

    protected GenericResponse<Collection<UserSession>> performFindActiveSessions() {
        try {
            return userSessionService.findActiveSessions();
        } catch(Exception t) {
            // getActiveSessions then returns an empty collection.
            logger.error("Error calling userSessionService.findActiveSessions: {}", t.getMessage(), t);
            return new GenericResponse<>(ResponseStatus.SERVER_ERROR, t.getMessage());
        }
    }

    protected GenericResponse<String> performCreateSession(UserSession userSession) {
        try {
            return userSessionService.createSession(userSession);
        } catch(Exception t) {
            // storeSession logs this response, and doCreate still returns the assigned id.
            logger.error("Error calling userSessionService.createSession: {}", t.getMessage(), t);
            return new GenericResponse<>(ResponseStatus.SERVER_ERROR, t.getMessage());
        }
    }

    /**
     * Widens the inherited cache eviction to public so components outside the DAO hierarchy can
     * evict a session; behavior is the superclass's.
     */
    @Override
    public void uncache(Session session) {
        super.uncache(session);
    }
}
