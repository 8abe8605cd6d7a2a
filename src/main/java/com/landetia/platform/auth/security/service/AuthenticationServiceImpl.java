/*
 * Logs a user into Apache Shiro for the current Subject and logs them out again. login builds a
 * UsernamePasswordApplicationToken from the incoming token and the session host, then hands it to
 * performLogin. performLogin discards the existing session, calls Subject.login and reads the
 * SessionUserData from the authenticated Subject. Shiro authentication failures are turned into
 * Vai exception types, and the RealmService is told of each success and of each unknown-user or
 * wrong-password failure.
 */
package com.landetia.platform.auth.security.service;

import com.landetia.platform.auth.identity.api.service.RealmService;
import com.landetia.platform.auth.resource.AuthenticationTokenImpl;
import com.landetia.platform.auth.resource.GenericMessages;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.resource.VaiAuthenticationException;
import com.landetia.platform.auth.resource.VaiConcurrentUsersExceededException;
import com.landetia.platform.auth.resource.VaiExpiredCredentialsException;
import com.landetia.platform.auth.resource.VaiLockedAccountException;
import com.landetia.platform.auth.security.principal.SessionUserDataUtils;
import com.landetia.platform.auth.security.realm.UsernamePasswordApplicationToken;
import com.landetia.platform.auth.security.resource.ConcurrentUsersExceededException;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.wx.localization.I18NMessages;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.authc.AccountException;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.ConcurrentAccessException;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.ExpiredCredentialsException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.session.UnknownSessionException;
import org.apache.shiro.subject.Subject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * AuthenticationServiceImpl - The implementation for the AuthenticationService interface methods.
 * This provides the capabilities to login and logout.
 */
@Service
@Qualifier(AuthenticationServiceImpl.SERVICE_BEAN_NAME)
public class AuthenticationServiceImpl implements AuthenticationService<AuthenticationTokenImpl> {

    /* Logger
     ***********************************************/
    
    private static final Logger logger = LoggerFactory.getLogger(AuthenticationServiceImpl.class);

    /* Constants
     ***********************************************/
    
    public static final String SERVICE_BEAN_NAME = "islandAuthenticationService";

    /* Spring Injected Objects
     ***********************************************/
    
    /** The RealmService instance */
    private final RealmService realmService;
    /**
     * Localized messages. Only the invalid-credentials text is read, so an unknown user and a
     * wrong password get the same message.
     */
    private final I18NMessages<GenericMessages> messages;
    
    
    @Autowired
    public AuthenticationServiceImpl(final RealmService realmService, final I18NMessages<GenericMessages> messages) {
        this.realmService = realmService;
        this.messages = messages;
    }
    
    /* Public Interface
     ***********************************************/
    
    /**
     * {@inheritDoc}
     */
    @Override
    public SessionUserData login(final HttpServletRequest request, final HttpServletResponse response, final AuthenticationTokenImpl token)
            throws VaiAuthenticationException {
        // Shiro binds the Subject to the current thread, so this must run on the thread handling
        // the request.
        Subject currentUser = SecurityUtils.getSubject();
        // The host is read here, before performLogin stops this session, so the token still
        // carries the client host. This call sits outside the try, so an UnknownSessionException
        // raised here is not caught below.
        final String host = currentUser.getSession().getHost();
        SessionUserData sessionUserData = null;

        try {

            // An already authenticated Subject is not logged in again, and login then returns null
            // instead of session data.
            if (!currentUser.isAuthenticated()) {
                final UsernamePasswordApplicationToken shiroToken = new UsernamePasswordApplicationToken(token.getUsername(), token.getPassword(),
                        token.getApplication(), host);

                // Remember-me is always off for this login path.
                shiroToken.setRememberMe(false);

                sessionUserData = performLogin(token.getUsername(), currentUser, shiroToken);

                if (sessionUserData != null) {
                    logger.info("Principal found, session ID: " + sessionUserData.getSessionId());
                }
            }
        } catch (final UnknownSessionException ex) {
            // A lost session is only logged, and login returns null rather than throwing.
            logger.warn(ex.getMessage(), ex);
        }

        return sessionUserData;
    }

    /**
     * Performs the actual login, using the UsernamePasswordToken.
     * @param username The username attempting to login.
     * @param currentUser The Current User Subject.
     * @param token The token to use for the authentication.
     * @return The SessionUserData object, if successfully logged in.
     * @throws VaiAuthenticationException if unable to login but a standard shiro authentication exception occurred.
     */
    protected SessionUserData performLogin(final String username, final Subject currentUser, final UsernamePasswordApplicationToken token) throws VaiAuthenticationException {
        
        try {
            SessionUserData sessionUserData;

            // The pre-login session is stopped before Subject.login so that it is not carried over
            // into the authenticated state.
            currentUser.getSession().stop();
            currentUser.login(token);
            sessionUserData = SessionUserDataUtils.getSessionUserData(currentUser);
            logger.info("User [" + sessionUserData + "] logged in successfully.");
            // This runs only after the session data was read, so a failure in getSessionUserData
            // leaves the success unrecorded.
            realmService.successLogin(username);

            return sessionUserData;

        } catch (final UnknownAccountException | IncorrectCredentialsException e) {
            logger.info(e.getMessage());
            realmService.failedLogin(username);
            throw new VaiAuthenticationException(messages.get().invalidCredentials());
        } catch (final DisabledAccountException lae) {
            logger.info(lae.getMessage());
            throw new VaiLockedAccountException();
        } catch (final ExpiredCredentialsException ece) {
            logger.info(ece.getMessage());
            throw new VaiExpiredCredentialsException();
        } catch (final ConcurrentUsersExceededException | ConcurrentAccessException e) {
            logger.info(e.getMessage());
            throw new VaiConcurrentUsersExceededException(e.getMessage());
        } catch (final AuthenticationException ex) {
            logger.info(ex.getMessage());
            throw new VaiAuthenticationException(ex.getMessage());
        }
    }

    /**
     * Returns an empty string after logging out an authenticated Subject and null when nobody was
     * authenticated, so callers can tell the two apart. The request and response are not used.
     */
    public String logout(final HttpServletRequest request, final HttpServletResponse response) {
        Subject currentUser = SecurityUtils.getSubject();
    
        if (currentUser.isAuthenticated()) {
            currentUser.logout();
            return "";
        }
        else {
            return null;
        }
    }
}
