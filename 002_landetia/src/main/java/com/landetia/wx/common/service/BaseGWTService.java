package com.landetia.wx.common.service;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Base of the GWT-RPC service servlets. The servlet container creates them, so at init their
 * {@code @Autowired} fields are filled from the web application's Spring context.
 */
public class BaseGWTService extends RemoteServiceServlet {

    private static final long serialVersionUID = 4719540302468105233L;

    @Override
    public void init(final ServletConfig config) throws ServletException {
        super.init(config);
        SpringBeanAutowiringSupport.processInjectionBasedOnServletContext(this, config.getServletContext());
    }
}
