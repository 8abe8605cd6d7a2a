/*
 * Registers the admin GWT service servlets under urlBase plus "/admin/...", adds
 * commons-fileupload's FileCleanerCleanup listener for its temporary upload files, and maps the
 * desktop upload and download servlet at the fixed path "/DesktopFileHandler" without urlBase.
 * ServletContext.addServlet and addListener only work while the context is still being
 * initialized, so configure must be called during startup.
 */
package com.landetia.platform.webui.admin.ui.user.server;

import javax.servlet.ServletContext;

import org.apache.commons.fileupload.servlet.FileCleanerCleanup;

/**
 * Dynamic servlet configurer.
 */
public final class AdminUserServletConfig {

    /**
     * Private because the class only serves its static configure method.
     */
    private AdminUserServletConfig() {
    }

    /**
     * Configure servlets for the app.
     * @param context servlet context
     * @param urlBase base url for servlet access
     */
    public static void configure(final ServletContext context, final String urlBase) {

        // GUI services registrations
        context.addServlet("ApplicationGWTService", ApplicationGWTServiceImpl.class)
            .addMapping(urlBase + "/admin/applicationService");
        // The servlet name passed to addServlet must be unique within the context.
        context.addServlet("OrganizationGWTService", OrganizationGWTServiceImpl.class)
            .addMapping(urlBase + "/admin/organizationService");
        context.addServlet("OrganizationPreferenceGWTService", OrganizationPreferenceGWTServiceImpl.class)
            .addMapping(urlBase + "/admin/organizationPreferenceService");
        context.addServlet("UserGWTService", UserGWTServiceImpl.class)
            .addMapping(urlBase + "/admin/userService");
        context.addServlet("UserPreferenceGWTService", UserPreferenceGWTServiceImpl.class)
            .addMapping(urlBase + "/admin/userPreferenceService");
        context.addServlet("RolePermissionGWTService", RolePermissionGWTServiceImpl.class)
            .addMapping(urlBase + "/admin/rolePermissionService");
        context.addServlet("ApplicationSubscriptionGWTService", ApplicationSubscriptionGWTServiceImpl.class)
            .addMapping(urlBase + "/admin/applicationSubscriptionService");

        // File upload cleanup configuration
        context.addListener(new FileCleanerCleanup());

        // Desktop file upload handling
        context.addServlet("DesktopFileHandler", DesktopFileHandler.class)
            .addMapping("/DesktopFileHandler");
    }

}
