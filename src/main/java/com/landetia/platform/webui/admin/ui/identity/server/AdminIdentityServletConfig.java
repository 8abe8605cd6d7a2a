package com.landetia.platform.webui.admin.ui.identity.server;

import javax.servlet.ServletContext;

/**
 * Server side configuration for the identity widget.
 */
public final class AdminIdentityServletConfig {

    /**
     * Holds only static configuration and cannot be instantiated.
     */
    private AdminIdentityServletConfig() {}

    /**
     * Configuration for the admin identity server components. This is called on startup by the container specific
     * configuration. Use {@link javax.servlet.ServletContext} to make any necessary run-time servlet, filter or
     * listener registrations.
     *
     * @param servletContext
     *            provided at startup for registering dynamic servlets, filters and listeners based on run-time
     *            information; and for accessing server attributes and machine online resources
     * @param servletPrefix
     *            to use for each mapping
     */
    public static void configure(ServletContext servletContext, String servletPrefix) {
        // The mapping is the prefix joined directly to the fixed path, for example "/app" gives
        // "/app/admin/identityService". The prefix should therefore not end with a slash.
        servletContext.addServlet("IdentityGWTService", IdentityGWTServiceImpl.class)
        .addMapping(servletPrefix + "/admin/identityService");
    }
}
