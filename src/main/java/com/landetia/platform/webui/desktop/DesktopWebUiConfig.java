package com.landetia.platform.webui.desktop;

import com.landetia.com.landetia.wx.source.autoconfigure.WxSourceServiceConfiguration;
import com.landetia.platform.webui.observation.ObservationSpringConfig;
import com.landetia.platform.webui.observation.service.ObservationGWTServiceImpl;
import com.landetia.platform.webui.source.SourceSpringConfig;
import com.landetia.platform.webui.source.service.SourceGWTServiceImpl;
import com.landetia.wx.common.service.XsrfTokenGWTService;
import com.landetia.wx.service.configuration.WxVspServicesConfiguration;
import com.landetia.wx.source.server.rest.SourceRestController;

import javax.servlet.ServletContext;
import javax.servlet.ServletRegistration;

import org.springframework.boot.web.servlet.ServletContextInitializer;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.scheduling.annotation.EnableScheduling;

/**
 * The desktop services of the web UI: observations (with the observation cache, whose updater runs under the
 * profile jxobs), stations and their display names, the REST resource /source, and the clients of the platform
 * services they use. The GWT-RPC services are served under the base of the GWT module {@value #MODULE_BASE} at
 * the paths their {@code @RemoteServiceRelativePath} gives, with GWT's XSRF token service.
 */
@Configuration
@EnableScheduling
@Import({
        ObservationSpringConfig.class,
        SourceSpringConfig.class,
        WxVspServicesConfiguration.class,
        WxSourceServiceConfiguration.class,
        SourceRestController.class})
public class DesktopWebUiConfig {

    /**
     * Base path of the GWT module the desktop services are called from.
     */
    public static final String MODULE_BASE = "/admin";

    /**
     * Path of GWT's XSRF token service below the module base.
     */
    public static final String XSRF_TOKEN_SERVICE_PATH = "/xsrf";

    // Spring Boot calls this initializer with the servlet context at startup, which registers the
    // servlets below.
    @Bean
    public ServletContextInitializer desktopServletInitializer() {
        return DesktopWebUiConfig::configure;
    }

    /**
     * Registers the desktop services, and the XSRF token service unless a servlet of that name is there already.
     */
    static void configure(final ServletContext servletContext) {
        // The mapping is the module base plus the path. For example, "/admin" gives
        // "/admin/desktop/ObservationGWTService".
        servletContext.addServlet("DesktopObservationGWTService", ObservationGWTServiceImpl.class)
                .addMapping(MODULE_BASE + "/desktop/ObservationGWTService");
        servletContext.addServlet("DesktopSourceGWTService", SourceGWTServiceImpl.class)
                .addMapping(MODULE_BASE + "/desktop/SourceGWTService");
        // addServlet returns null when a servlet named XsrfTokenService is already registered. The
        // registration that already exists, with its mapping, is then kept.
        final ServletRegistration.Dynamic xsrfTokenService =
                servletContext.addServlet("XsrfTokenService", XsrfTokenGWTService.class);
        if (xsrfTokenService != null) {
            xsrfTokenService.addMapping(MODULE_BASE + XSRF_TOKEN_SERVICE_PATH);
        }
    }
}
