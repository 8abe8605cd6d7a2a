package com.landetia.wx.common.service;

import com.google.gwt.user.server.rpc.SerializationPolicy;
import com.google.gwt.user.server.rpc.XsrfTokenServiceServlet;

import javax.servlet.http.HttpServletRequest;

/**
 * GWT's XSRF token service (the token is made from the session cookie named by the context
 * parameter "gwt.xsrf.session_cookie_name"), with the serialization policies read as
 * {@link BaseGWTService} reads them.
 */
public class XsrfTokenGWTService extends XsrfTokenServiceServlet {

    private static final long serialVersionUID = 5520973624398136414L;

    @Override
    protected SerializationPolicy doGetSerializationPolicy(final HttpServletRequest request, final String moduleBaseURL,
                                                           final String strongName) {
        // The token service's own RPC needs a policy as well. Without this override it would not
        // look for it under classpath webui/.
        return BaseGWTService.loadSerializationPolicy(request, moduleBaseURL, strongName);
    }
}
