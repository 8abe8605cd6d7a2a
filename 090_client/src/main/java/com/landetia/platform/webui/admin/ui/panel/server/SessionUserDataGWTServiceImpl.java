package com.landetia.platform.webui.admin.ui.panel.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.resource.VaiUnknownAccountException;
import com.landetia.platform.auth.security.service.client.SessionUserDataService;
import com.landetia.platform.webui.admin.ui.panel.client.SessionUserDataGWTService;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.context.support.SpringBeanAutowiringSupport;

/**
 * Answers the admin client with the user data of the current session.
 */
public class SessionUserDataGWTServiceImpl extends RemoteServiceServlet implements SessionUserDataGWTService {

    private static final long serialVersionUID = -2312046515723468301L;

    @Autowired
    private transient SessionUserDataService sessionUserDataService;

    @Override
    public void init(final ServletConfig config) throws ServletException {
        super.init(config);
        // Created by the servlet container, not by Spring, so the fields are filled from the web
        // application context here.
        SpringBeanAutowiringSupport.processInjectionBasedOnServletContext(this, config.getServletContext());
    }

    @Override
    public SessionUserData getSessionUserData() throws VaiUnknownAccountException {
        return sessionUserDataService.getSessionUserData();
    }
}
