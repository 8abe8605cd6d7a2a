package com.landetia.platform.auth.security.realm;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import java.io.IOException;

import javax.annotation.PostConstruct;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.session.Session;
import org.apache.shiro.session.StoppedSessionException;
import org.apache.shiro.session.mgt.SessionManager;
import org.apache.shiro.subject.Subject;
import org.apache.shiro.web.filter.authc.AnonymousFilter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.env.Environment;

/**
 * A subclass of {@link AnonymousFilter} that override its default behavior to ensure the existence of a valid
 * anonymous session.
 *
 */
public class VaiAnonymousFilter extends AnonymousFilter {

    /** Logger */
    private static final Logger logger = LoggerFactory.getLogger(VaiAnonymousFilter.class);

    protected String anonymousUrl;

    @Autowired
    protected Environment environment;

    @Autowired
    protected SessionManager sessionManager;

    @PostConstruct
    public void doInitialize() {
        // Any request URI containing this text is handled, not only exact matches.
        anonymousUrl = environment.getProperty("shiro.filter.anonymous.url", "/desktop");
    }

    @Override
    public void doFilterInternal(ServletRequest request, ServletResponse response, FilterChain chain) throws ServletException, IOException {

        Subject subject = SecurityUtils.getSubject();
        // Authenticated subjects and non-HTTP requests skip the marking but still pass through the
        // parent filter.
        if (!subject.isAuthenticated() && request instanceof HttpServletRequest) {
            HttpServletRequest httpServletRequest = (HttpServletRequest) request;
            if (httpServletRequest.getRequestURI().contains(anonymousUrl)) {
                // #performance: we only want to do that on requests that match the url being guarded.
                HttpServletResponse httpServletResponse = (HttpServletResponse) response;
                filterAnonymous(httpServletRequest, httpServletResponse, subject);
            }
        }
        super.doFilterInternal(request, response, chain);
    }

    /**
     * If the subject has a session that is not yet marked as anonymous, this method marks it, delegating
     * to the {@link VaiWebSessionManager} when that is the session manager in use. A stopped session
     * causes a redirect to the error page.
     *
     * @param httpServletRequest
     * @param httpServletResponse
     * @param subject
     * @throws ServletException
     */
    protected void filterAnonymous(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Subject subject) throws ServletException {
        // Only an existing session is considered; none is created here.
        Session session = subject.getSession(false);
        if (session == null) {
            return;
        }

        try {
            Object obj = session.getAttribute("anonSession");
            // The attribute is checked first, so each session is marked only once.
            if (obj == null) {
                // the session is not yet marked as anonymous.
                logger.debug("Set anonymous session: {}", session.getId());

                // we'll do this only if the session manager is a VaiWebSessionManager (that has that capability).
                if (sessionManager instanceof VaiWebSessionManager) {
                    VaiWebSessionManager vaiWebSessionManager = (VaiWebSessionManager) sessionManager;
                    vaiWebSessionManager.assignAnonymousSession(session, httpServletRequest, httpServletResponse);
                } else {
                    session.setAttribute("anonSession", "true");
                }
            }
        } catch (StoppedSessionException ex) {
            logger.debug("Stopped session");
            // A redirect on a committed response would throw IllegalStateException, so it is
            // skipped.
            if (!httpServletResponse.isCommitted()) {
                redirectToErrorUrl(httpServletResponse);
            }
        }

    }

    /**
     * Redirects to the error page. Called only if session has been stopped.
     *
     * @param httpServletResponse the response to send the redirect on
     * @throws ServletException   thrown if redirection fails
     */
    private void redirectToErrorUrl(HttpServletResponse httpServletResponse) throws ServletException {
        try {
            String errorUrl = environment.getProperty("application.error.url", "error");
            String causeParam = environment.getProperty("application.error.url.cause", "cause");
            // Adds the cause parameter with '&' when the URL already has a query, e.g.
            // "error?x=1&cause=sessionStopped".
            Character nextToken = errorUrl.contains("?") ? '&' : '?';
            httpServletResponse.sendRedirect(errorUrl + nextToken + causeParam + "=" + "sessionStopped");
        } catch (IOException ioe) {
            logger.error("Failed to redirect to the error page: {}", ioe.getMessage(), ioe);
            // Wrapped so that doFilterInternal can report the failure through its declared
            // ServletException.
            throw new ServletException("Stopped session", ioe);
        }
    }
}
