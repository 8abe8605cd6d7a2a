package com.landetia.platform.webui.admin.ui.panel.server;

import javax.servlet.ServletContext;
import javax.servlet.ServletRegistration;

/**
 * Holds only the static servlet setup and cannot be instantiated.
 */
public final class AdminPanelServletConfig
{
    private AdminPanelServletConfig()
    {
        //No instance of this class possible
    }

	/**
	 * Registers the session user data service servlet under the given path, e.g. "/admin" maps it
	 * to "/admin/admin/sessionUserDataService".
	 */
	public static void configure(final ServletContext servletContext, final String restServicePath)
	{
		final ServletRegistration.Dynamic sessionUserDataServiceRegistration =
		        servletContext.addServlet("SessionUserDataGWTService", SessionUserDataGWTServiceImpl.class);
		// The path suffix matches the RemoteServiceRelativePath of SessionUserDataGWTService; a
		// trailing slash in restServicePath would give a double slash.
		sessionUserDataServiceRegistration.addMapping(restServicePath + "/admin/sessionUserDataService");
	}
}
