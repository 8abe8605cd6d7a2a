package com.landetia.platform.webui.admin.ui.panel.server;

import com.landetia.platform.webui.admin.ui.identity.server.AdminIdentityServletConfig;
import com.landetia.platform.webui.admin.ui.system.server.AdminSystemServletConfig;
import com.landetia.platform.webui.admin.ui.user.server.AdminUserServletConfig;
import com.landetia.platform.webui.admin.ui.viewcontext.server.AdminViewContextServletConfig;
import com.landetia.wx.common.client.gwtservice.XsrfProtectedGwtService;
import com.landetia.wx.common.service.XsrfTokenGWTService;

import javax.servlet.ServletContext;
import javax.servlet.ServletRegistration;

import org.springframework.boot.web.servlet.ServletContextInitializer;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;

/**
 * Registers the servlets of the admin page at start: the GWT-RPC services of each admin part under
 * the module's base path, so that their {@code @RemoteServiceRelativePath} resolves, and GWT's
 * XSRF token service. It runs before the other initializers, so its token service is the one
 * registered.
 */
@Order(Ordered.HIGHEST_PRECEDENCE)
public class AdminServletInitializer implements ServletContextInitializer {

    /**
     * Base path of the admin GWT module (rename-to="admin").
     */
    public static final String MODULE_PATH = "/admin";

    /**
     * Each configure call maps its part's servlets under MODULE_PATH. For example, the system
     * property service ends up at "/admin/admin/systemPropertyService".
     */
    @Override
    public void onStartup(final ServletContext servletContext) {
        AdminPanelServletConfig.configure(servletContext, MODULE_PATH);
        AdminIdentityServletConfig.configure(servletContext, MODULE_PATH);
        AdminUserServletConfig.configure(servletContext, MODULE_PATH);
        AdminViewContextServletConfig.configure(servletContext, MODULE_PATH);
        AdminSystemServletConfig.configure(servletContext, MODULE_PATH);
        // The desktop services register a token service of the same name; the first registration stands.
        ServletRegistration.Dynamic xsrfTokenService =
                servletContext.addServlet("XsrfTokenService", XsrfTokenGWTService.class);
        // addServlet returns null when a servlet of this name is already registered. The mapping
        // is then skipped, and the earlier servlet keeps the mappings it already has.
        if (xsrfTokenService != null) {
            xsrfTokenService.addMapping(MODULE_PATH + "/" + XsrfProtectedGwtService.XSRF_SERVICE_PATH);
        }
    }
}
