/*
 * Starts the web UI as a Spring Boot servlet application, standalone through main or as a web
 * archive through configure. Both paths set spring.config.name to webui, so the settings come from
 * webui.properties. The context holds only the auto-configurations and imported configuration
 * classes named in the annotations. Because @SpringBootConfiguration does no component scanning, a
 * bean reaches this program only through those lists.
 */
package com.landetia.platform.webui;

import com.landetia.platform.auth.AppAuthCommonSpringConfig;
import com.landetia.platform.auth.identity.IdentityServiceSpringConfig;
import com.landetia.platform.auth.security.IslandSecurityConfig;
import com.landetia.platform.auth.security.audit.AuditServiceSpringConfig;
import com.landetia.platform.auth.security.session.UserSessionServiceSpringConfig;
import com.landetia.platform.auth.subscription.SubscriptionServiceSpringConfig;
import com.landetia.platform.auth.usermgmt.UserServiceSpringConfig;
import com.landetia.platform.webui.admin.ui.panel.server.AdminServletInitializer;
import com.landetia.platform.webui.mapviewcontext.MapViewContextServiceSpringConfig;
import com.landetia.vsoweb.WxPersistenceSpringConfig;
import com.landetia.wx.sourcegroup.server.SelectableSourceGroupController;
import com.landetia.wx.desktop.DesktopServiceSpringConfig;
import com.landetia.platform.webui.desktop.DesktopWebUiConfig;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.ImportAutoConfiguration;
import org.springframework.boot.autoconfigure.aop.AopAutoConfiguration;
import org.springframework.boot.autoconfigure.context.PropertyPlaceholderAutoConfiguration;
import org.springframework.boot.autoconfigure.http.HttpMessageConvertersAutoConfiguration;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.autoconfigure.quartz.QuartzAutoConfiguration;
import org.springframework.boot.autoconfigure.sql.init.SqlInitializationAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.DispatcherServletAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.HttpEncodingAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.WebMvcAutoConfiguration;
import org.springframework.boot.autoconfigure.web.servlet.error.ErrorMvcAutoConfiguration;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.servlet.support.SpringBootServletInitializer;
import org.springframework.context.annotation.Import;

/**
 * Starts the web UI: the servlet program over the auth and user management backend, on its own
 * properties ({@value #CONFIG_NAME}.properties). It shares the class path with the platform services,
 * so it scans no packages and takes only the Spring Boot auto-configurations it names.
 */
@SpringBootConfiguration
@ImportAutoConfiguration({
        // These cover the embedded server, dispatcher servlet and MVC, request encoding, error
        // pages, JSON through Jackson, SQL initialization and Quartz. DataSource and JPA
        // auto-configuration are not among them; WebUiPersistenceConfig builds the data source,
        // entity manager factories and transaction managers itself.
        PropertyPlaceholderAutoConfiguration.class,
        AopAutoConfiguration.class,
        ServletWebServerFactoryAutoConfiguration.class,
        DispatcherServletAutoConfiguration.class,
        WebMvcAutoConfiguration.class,
        HttpEncodingAutoConfiguration.class,
        ErrorMvcAutoConfiguration.class,
        JacksonAutoConfiguration.class,
        HttpMessageConvertersAutoConfiguration.class,
        SqlInitializationAutoConfiguration.class,
        QuartzAutoConfiguration.class})
@Import({
        // A new controller or service configuration has to be added to this list, because no
        // package is scanned. WebUiSecurityConfig and WebUiPersistenceConfig supply bean names the
        // listed auth configurations qualify by.
        WebUiPersistenceConfig.class,
        WebUiSecurityConfig.class,
        ResetPasswordController.class,
        AppAuthCommonSpringConfig.class,
        IdentityServiceSpringConfig.class,
        IslandSecurityConfig.class,
        AuditServiceSpringConfig.class,
        UserSessionServiceSpringConfig.class,
        SubscriptionServiceSpringConfig.class,
        UserServiceSpringConfig.class,
        DesktopWebUiConfig.class,
        DesktopServiceSpringConfig.class,
        AdminServletInitializer.class,
        WxPersistenceSpringConfig.class,
        MapViewContextServiceSpringConfig.class,
        SelectableSourceGroupController.class})
public class WebUiApplication extends SpringBootServletInitializer {

    /**
     * Name of the properties of the web UI; application.properties belongs to the platform services.
     */
    public static final String CONFIG_NAME = "webui";

    // Set as a default property through the builder, so a spring.config.name given on the command
    // line or in the environment still takes precedence.
    public static final String CONFIG_NAME_PROPERTY = "spring.config.name=" + CONFIG_NAME;

    public static void main(String[] args) {
        // Standalone start: the embedded server comes from
        // ServletWebServerFactoryAutoConfiguration.
        new SpringApplicationBuilder(WebUiApplication.class).properties(CONFIG_NAME_PROPERTY).run(args);
    }

    /**
     * Deployment as a web archive in a servlet container.
     */
    @Override
    protected SpringApplicationBuilder configure(SpringApplicationBuilder builder) {
        // Applies the same config name as main, so a container deployment reads the same webui
        // properties; without it, Spring Boot would look for its default application properties.
        return builder.sources(WebUiApplication.class).properties(CONFIG_NAME_PROPERTY);
    }
}
