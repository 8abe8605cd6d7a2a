package com.landetia.platform.webui.admin.ui.system.server;

import com.landetia.wx.common.service.SystemPropertyGWTServiceImpl;

import javax.servlet.ServletContext;
import javax.servlet.ServletRegistration;

public final class AdminSystemServletConfig
{
    private AdminSystemServletConfig()
    {
        //No instance of this class possible
    }


	/**
	 * Registers the user session and system property service servlets under the given REST path.
	 */
	public static void configure(final ServletContext servletContext, final String restServicePath)
	{
		final ServletRegistration.Dynamic userSessionGWTServiceServletRegistration = 
		        servletContext.addServlet("UserSessionGWTService", UserSessionGWTServiceImpl.class);
		// The mapping is the given path followed by "/admin/userSessionService", so a path like
		// "/rest" maps to "/rest/admin/userSessionService".
		userSessionGWTServiceServletRegistration.addMapping(new String[]{restServicePath + "/admin/userSessionService"});
		servletContext.addServlet("SystemPropertyGWTService", SystemPropertyGWTServiceImpl.class)
		        .addMapping(restServicePath + "/admin/systemPropertyService");
	}
}
