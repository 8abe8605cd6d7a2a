package com.landetia.platform.auth.security.realm;

import com.landetia.platform.auth.security.resource.ConcurrentUsersExceededException;
import com.landetia.platform.auth.security.service.ConcurrentUsersConfigService;
import com.landetia.platform.auth.security.session.api.service.UserSessionService;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.wx.rest.GenericResponse;

import java.io.IOException;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.session.Session;
import org.apache.shiro.session.UnknownSessionException;
import org.apache.shiro.session.mgt.SessionContext;
import org.apache.shiro.web.session.mgt.DefaultWebSessionContext;
import org.apache.shiro.web.session.mgt.DefaultWebSessionManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

/**
 * Marks new web sessions as anonymous and refuses them once the system-wide anonymous limit is
 * reached.
 */
public class VaiWebSessionManager extends DefaultWebSessionManager {

	private static final Logger logger = LoggerFactory.getLogger(VaiWebSessionManager.class);
	
    /**
     * Optional: when this or the session service is absent, the concurrent-user check is skipped.
     */
    @Autowired(required=false)
    ConcurrentUsersConfigService concurrentUsersConfigService;

    @Autowired(required=false)
    UserSessionService userSessionService;

    @Autowired
    Environment environment;
	
	/**
	 * Overrides the superclass implementation so a session object can be augmented with data.
	 * @param context the {@link org.apache.shiro.session.mgt.SessionContext} that will be used for
     *                creating the newly-instantiated {@link org.apache.shiro.session.Session} instance.
	 */
	@Override
	protected Session newSessionInstance(SessionContext context) {
		Session session = super.newSessionInstance(context);
	
		boolean anonSession = false;
		// Empty until an HTTP request is seen; only used in the debug log.
		String requestURI = "";
		if (context instanceof DefaultWebSessionContext) {
			DefaultWebSessionContext webSessionContext = (DefaultWebSessionContext)context;
			ServletRequest servlet = webSessionContext.getServletRequest();
			if (servlet instanceof HttpServletRequest) {
				HttpServletRequest httpServletRequest = (HttpServletRequest) servlet;
				requestURI = httpServletRequest.getRequestURI();
				// Login, error, reset-password and logout requests never count toward the
				// anonymous limit, so a refused user can still reach the error page. This is a
				// substring match on the whole URI.
				if (!requestURI.contains("login") &&
						!requestURI.contains("error") && 
						!requestURI.contains("resetPassword") &&
						!requestURI.contains("logout")
						) {
					// The cast assumes an HTTP request comes with an HTTP response.
					HttpServletResponse httpServletResponse = (HttpServletResponse) webSessionContext.getServletResponse();
					anonSession = assignAnonymousSession(session, httpServletRequest, httpServletResponse);
				}
			}
		}
        logger.debug("Start session: anon: {}: {}\nFor request {}",anonSession,session.getId(),requestURI);
        
        return session;
	}

	/**
	 * arbitrary code for assigning an anonymous session in a webapp context, or stopping a new session and redirecting to an error page
	 */
	public boolean assignAnonymousSession(Session session, HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
	{
        try {
            checkSystemWideNumberOfConcurrentUsers();
            //session bean storage for anonymous sessions needed by the session listeners.
            session.setAttribute("anonSession", "true");
            return true;
        } catch (ConcurrentUsersExceededException e) {
            // A redirect is possible only before the response is committed; the session is
            // shortened either way.
            if (!httpServletResponse.isCommitted()){
                try {
                    String errorUrl = environment.getProperty("application.error.url", "error");
                    String causeParam = environment.getProperty("application.error.url.cause", "cause");
                    // Adds the cause with '&' when the URL already has a query, and with '?'
                    // otherwise, e.g. "error?cause=concurrentUsersExceeded".
                    errorUrl += errorUrl.contains("?") ? '&' : '?';
                    errorUrl += causeParam + "=" + "concurrentUsersExceeded";
                    //redirect to the global error page
                    httpServletResponse.sendRedirect(errorUrl);
                } catch (IOException ioe) {
                    logger.error("Failed to redirect to the error page: {}", ioe.getMessage(), ioe);
                }
            }
            // The timeout is in milliseconds, so the refused session expires after one second.
            session.setTimeout(1000); // force a quick timeout of the refused session
            return false;
        }

	}

	@Override
	protected void onChange(Session session) {

		try {
			// A session the store no longer knows is stopped rather than left to fail again.
			super.onChange(session);
		} catch (UnknownSessionException e) {
			//just in case this happens, we stop the session at once.
			logger.warn("Unknown session, we stop it: {}",e.getMessage(), e);
			session.stop();
		}

	}
	
	/**
	 * Check if the maximum number of anonymous users has been exceeded on the system-wide level overall 
	 */
	protected void checkSystemWideNumberOfConcurrentUsers() {
		if (concurrentUsersConfigService != null && userSessionService != null) {	
            // A failed count is treated the same as exceeding the limit, so new anonymous sessions
            // are refused.
            GenericResponse<Long> currentSessionsResponse = userSessionService.countCurrentAnonymousSessions();
            if (!currentSessionsResponse.isOk()) {
                String msg = "Failed getting the current sessions count: " + currentSessionsResponse.getMessages();
                logger.warn(msg);
                throw new ConcurrentUsersExceededException(msg);
            }
            long count = currentSessionsResponse.getEntity();
			int maxNumberAllowed = concurrentUsersConfigService.getSystemWideMaximumConcurrentAnonymousUsers();
			// A zero or negative maximum, such as -1 for undefined, turns the limit off; reaching
			// the maximum already refuses.
			if (maxNumberAllowed > 0 && count >= maxNumberAllowed) {
				String msg = "Number of concurrent anonymous sessions exceeded  (" + count + "/" + maxNumberAllowed +")";
                logger.warn(msg);
				throw new ConcurrentUsersExceededException(msg);
			}
		}
	}	
}
