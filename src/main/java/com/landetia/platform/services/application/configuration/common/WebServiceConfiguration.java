package com.landetia.platform.services.application.configuration.common;

import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.ws.rs.ApplicationPath;

import org.glassfish.jersey.internal.InternalProperties;
import org.glassfish.jersey.logging.LoggingFeature;
import org.glassfish.jersey.server.ResourceConfig;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.filter.ForwardedHeaderFilter;

import com.landetia.platform.rs.jersey.PlatformWebServiceFeature;

/**
 * All Jersey resources are served below /api.
 */
@Configuration
@ApplicationPath(WebServiceConfiguration.WEB_SERVICES_BASE_PATH)
// Enables binding of the web service configuration properties.
@EnableConfigurationProperties(WebServiceConfigurationProperties.class)
public class WebServiceConfiguration extends ResourceConfig
{

    // Allow for the use of encoded slashes in url paths. Only affects Tomcat.
    static
    {
        // Set in a static block so it applies before Tomcat reads it.
        System.setProperty("org.apache.tomcat.util.buf.UDecoder.ALLOW_ENCODED_SLASH", "true");
    }

    public static final String WEB_SERVICES_BASE_PATH = "/api";

    @Inject
    private WebServiceConfigurationProperties webServiceConfigurationProperties;

    /**
     * Rewrites request scheme, host and port from forwarded headers, so later filters and
     * generated links see the client-facing values.
     */
    @Bean
    public FilterRegistrationBean forwardedHeaderFilter() {
        FilterRegistrationBean frb = new FilterRegistrationBean();
        frb.setFilter(new ForwardedHeaderFilter());
        // tag the header filter with the minimum integer value to have it applied first
        frb.setOrder(Integer.MIN_VALUE);
        return frb;
    }

    /**
     * Runs after injection, so the properties are available; registering later than this may not
     * take effect once Jersey has started.
     */
    @PostConstruct
    public void init()
    {
        // JSON goes through the platform's own provider and exception mappers (062), not Jersey's Jackson feature.
        property(InternalProperties.JSON_FEATURE_SERVER, PlatformWebServiceFeature.class.getSimpleName());
        if (webServiceConfigurationProperties.isLogEnabled())
        {
            // Turn on logging for services only when enabled in configuration.
            Logger logger = Logger.getLogger(webServiceConfigurationProperties.getLoggerName());
            register(new LoggingFeature(logger));
        }
    }
}
