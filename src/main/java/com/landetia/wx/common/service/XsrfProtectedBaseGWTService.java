package com.landetia.wx.common.service;

import com.google.gwt.user.server.rpc.SerializationPolicy;
import com.google.gwt.user.server.rpc.XsrfProtectedServiceServlet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Base of the GWT-RPC service servlets whose calls carry the XSRF token of the session (GWT's
 * XsrfTokenServiceServlet gives it out). The session cookie is named by the context parameter
 * "gwt.xsrf.session_cookie_name". The servlet container creates the services, so at init their
 * {@code @Autowired} fields are filled from the web application's Spring context. Serialization
 * policies are read as {@link BaseGWTService} reads them.
 */
public class XsrfProtectedBaseGWTService extends XsrfProtectedServiceServlet {

    private static final long serialVersionUID = -2978207355707416283L;

    @Override
    public void init(final ServletConfig config) throws ServletException {
        super.init(config);
        // Same injection as in BaseGWTService. This class extends a different GWT servlet, so it
        // cannot share that init. The fields are null until this line.
        SpringBeanAutowiringSupport.processInjectionBasedOnServletContext(this, config.getServletContext());
    }

    @Override
    protected SerializationPolicy doGetSerializationPolicy(final HttpServletRequest request, final String moduleBaseURL,
                                                           final String strongName) {
        // Uses the same lookup under classpath webui/ as the plain services, so the XSRF-protected
        // services find the same policy files.
        return BaseGWTService.loadSerializationPolicy(request, moduleBaseURL, strongName);
    }
}
