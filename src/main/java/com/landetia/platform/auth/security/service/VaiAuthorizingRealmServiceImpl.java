/*
 * Loads a user's authorization data for an application while enforcing concurrent-session limits.
 * It first checks the system-wide session limit, then resolves the user's organization ranks. The
 * optional UserAuthorizationHandler gets one chance to create missing user or subscription
 * records, followed by a single retry. Authorizations are then fetched and each subscription's own
 * limit is checked. When the session service, limit configuration or handler is absent, the
 * matching checks or callbacks are skipped.
 */
package com.landetia.platform.auth.security.service;

import com.landetia.platform.auth.resource.ApplicationSubscription;
import com.landetia.platform.auth.resource.AuthorizationData;
import com.landetia.platform.auth.resource.OrganizationCodeRank;
import com.landetia.platform.auth.security.resource.ConcurrentUsersExceededException;
import com.landetia.platform.auth.security.resource.UserConfigurationException;
import com.landetia.platform.auth.security.session.api.resource.UserSession;
import com.landetia.platform.auth.security.session.api.service.UserSessionService;
import com.landetia.platform.auth.usermgmt.api.resource.UserNotFoundException;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.wx.rest.GenericResponse;
import com.landetia.wx.rest.ResourceNotFoundException;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class VaiAuthorizingRealmServiceImpl implements AuthorizingRealmService {
    
    private static final Logger logger = LoggerFactory.getLogger(VaiAuthorizingRealmServiceImpl.class);

    @Autowired
    AuthorizationInfoService authorizationInfoService;

    /**
     * Optional collaborators: without them the concurrency checks return early and the handler
     * callbacks are not invoked.
     */
    @Autowired(required = false)
    UserSessionService userSessionService;

    @Autowired(required = false)
    ConcurrentUsersConfigService concurrentUsersConfigService;

    @Autowired(required = false)
    UserAuthorizationHandler userAuthorizationHandler;
    
    @Override
    public List<AuthorizationData> getAuthorizationInfoCheckingSubscription(String realmName, String username, String application) throws ConcurrentUsersExceededException {
        try {
            // check the number of concurrent users at system level
            checkSystemWideNumberOfConcurrentUsers();
               
            List<OrganizationCodeRank> organizationCodeRanks = checkUserAndGetOrganizationCodeRanks(realmName, username, application, true);
            // An empty result also covers the case where a handler declined to create a
            // subscription.
            if (organizationCodeRanks == null || organizationCodeRanks.isEmpty()) {
                String msg = "The user " + username + " does not have role in an organization with subscription to the application " + application;
                logger.warn(msg);
                throw new UserConfigurationException(username, application, msg);
            }

            StringBuilder errMsg = new StringBuilder();

            List<AuthorizationData> authorizations = authorizationInfoService.getAuthorizationInfo(username, organizationCodeRanks);
            int validAuthz = 0;
            // Each authorization is checked on its own; one over its limit is only noted in
            // errMsg. For example, three authorizations with two over their limits give validAuthz
            // 1, and all three are still returned.
            for (AuthorizationData authorization : authorizations) {
                try {
                    checkNumberOfConcurrentUsers(authorization.getApplicationSubscription());
                    validAuthz++;                    
                } catch (ConcurrentUsersExceededException ex) {
                    String msg = "Number of concurrent users exceeded for " + authorization.getOrganization().getCode() + " organization";
                    logger.info(msg);
                    errMsg.append(msg);
                    errMsg.append("\n");
                }
            }
                                
            // Also reached when authorizations is empty, with an empty message.
            if (validAuthz == 0) {
                throw new ConcurrentUsersExceededException(username, application, errMsg.toString());            
            }
            
            return authorizations;
        } catch (ResourceNotFoundException ex) {
            String msg = "Failed getting organizations for " + username + " in application " + application + " : " + ex.getMessage();
            logger.warn(msg);
            throw new UserConfigurationException(username, application, msg);
        }
    }
    

    /**
     * The boolean flag allows at most one retry, because each recursive call passes false. It
     * gates both the subscription-not-found and the user-not-found callbacks.
     */
    List<OrganizationCodeRank> checkUserAndGetOrganizationCodeRanks(String realmName, String username, String application, boolean handleUserNotFound) {
        try {
            List<OrganizationCodeRank> res = authorizationInfoService.getOrganizationCodes(username, application);
            if (userAuthorizationHandler == null) {
                // authorization handlers not configured
                return res;
            }
            
            if ((res == null || res.isEmpty()) && handleUserNotFound && userAuthorizationHandler.handleSubscriptionNotFound(realmName, username, application)) {
                // a new database record was created, so retry the authorization
                return checkUserAndGetOrganizationCodeRanks(realmName, username, application, false);
            }
            
            // Called even when res is still empty after a retry or a declined handler; the caller
            // then rejects the empty list.
            userAuthorizationHandler.handleUserAuthorized(realmName, username, application, res);
            return res;
        } catch (UserNotFoundException e) {
            if (handleUserNotFound && userAuthorizationHandler != null && userAuthorizationHandler.handleUserNotFound(realmName, username, application)) {
                // a new database record was created, so retry the authorization
                return checkUserAndGetOrganizationCodeRanks(realmName, username, application, false);
            }
            // Without a handler, on the retry, or when the handler created nothing, the original
            // exception reaches the caller.
            throw e;
        }
    }

    /**
     * Skipped unless both the limit configuration and the session service are present.
     */
    protected void checkSystemWideNumberOfConcurrentUsers() throws ConcurrentUsersExceededException {
        if (concurrentUsersConfigService == null || userSessionService == null) {
            return;
        }
        
        GenericResponse<Long> currentSessionsResponse = userSessionService.countCurrentSessions();
        // A failed count is treated as an exceeded limit, so login is refused when sessions cannot
        // be counted.
        if (!currentSessionsResponse.isOk()) {
            String msg = "Failed getting the current sessions count: " + currentSessionsResponse.getMessages();
            logger.warn(msg);
            throw new ConcurrentUsersExceededException(msg);
        }
        
        long count = currentSessionsResponse.getEntity();
        int maxNumberAllowed = concurrentUsersConfigService.getSystemWideMaximumConcurrentLoggedInUsers();
        // A maximum of zero or less means no limit. Otherwise the limit is hit when the count
        // reaches it: 100 current sessions against a maximum of 100 rejects the login.
        if (maxNumberAllowed > 0 && count >= maxNumberAllowed) {
            String msg = "Number of concurrent anonymous sessions exceeded  (" + count + "/" + maxNumberAllowed + ")";
            logger.warn(msg);
            throw new ConcurrentUsersExceededException(msg);            
        }
    }
    
    
    protected void checkNumberOfConcurrentUsers(ApplicationSubscription applicationSubscription) throws ConcurrentUsersExceededException {
        int maxNumberAllowed = 0;
        String organizationCode = applicationSubscription.getOrganizationCode();
        String applicationCode = applicationSubscription.getApplicationCode();

        // The configured limit takes precedence. The subscription's own limit is used only when
        // the config service is absent or returns zero or less, and a null subscription limit
        // counts as none.
        if (concurrentUsersConfigService != null) {
            maxNumberAllowed = concurrentUsersConfigService.getMaximumConcurrentUsers(organizationCode, applicationCode);  
        }        

        if (maxNumberAllowed <= 0) {
            maxNumberAllowed = applicationSubscription.getMaxConcurrentUsers() != null ? applicationSubscription.getMaxConcurrentUsers().intValue() : 0;   
        }
        
        // Nothing is checked without a positive limit or a session service. For example, a
        // configured 0, a subscription limit of 5 and 5 current sessions end in an exception.
        if (maxNumberAllowed > 0 && userSessionService != null) {
            GenericResponse<Collection<UserSession>> currentSessionsResponse = userSessionService.findCurrentSessions(organizationCode, applicationCode);
            // As in the system-wide check, failing to read the sessions counts as exceeding the
            // limit.
            if (!currentSessionsResponse.isOk()) {
                String msg = "Failed getting the current sessions for " + organizationCode + ":" + applicationCode + " " + currentSessionsResponse.getMessages();
                logger.warn(msg);
                throw new ConcurrentUsersExceededException(msg);
            }
            
            int count = currentSessionsResponse.getEntity().size();
            if (count >= maxNumberAllowed) {
                String msg = "Number of concurrent sessions exceeded for " + organizationCode + ":" + applicationCode + " (" + count + "/" + maxNumberAllowed + ")";
                logger.warn(msg);
                throw new ConcurrentUsersExceededException(msg);
            }
        }    
        
        
    }

}
