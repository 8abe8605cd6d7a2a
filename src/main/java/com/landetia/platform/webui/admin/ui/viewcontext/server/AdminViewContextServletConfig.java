/*
 * Registers the three GWT RPC servlets behind the view context admin screens. Each is mapped under
 * the given prefix; for example, the prefix "/app" maps the subscription service at
 * "/app/admin/viewContextSubscriptionService". Call it while the ServletContext still accepts
 * servlet registrations.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.server;

import com.landetia.wx.mapviewcontext.server.MapViewContextGWTServiceImpl;

import javax.servlet.ServletContext;

public final class AdminViewContextServletConfig
{

	private AdminViewContextServletConfig()
	{
		// Prevent instantiation
	}


	public static void configure(ServletContext servletContext, String prefix)
	{
		servletContext.addServlet("viewContextSubscriptionGWTService", ViewContextSubscriptionGWTServiceImpl.class)
				.addMapping(new String[] { prefix + "/admin/viewContextSubscriptionService" });
		servletContext.addServlet("viewContextGWTService", ViewContextGWTServiceImpl.class)
				.addMapping(new String[] { prefix + "/admin/viewContextService" });
		servletContext.addServlet("mapViewContextGWTService", MapViewContextGWTServiceImpl.class)
				.addMapping(new String[] { prefix + "/admin/mapViewContextService" });
	}

}
