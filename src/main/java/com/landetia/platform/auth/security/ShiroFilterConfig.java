/*
 * Declares the named Shiro path-matching filters as beans. Login, success and SSL settings come
 * from environment properties with fallbacks. AppAuthShiroSpringConfig collects every such bean
 * into the filter map of the Shiro servlet filter, and AUTHC_FILTER_NAME serves as its default
 * chain filter.
 */
package com.landetia.platform.auth.security;

import com.landetia.platform.auth.security.realm.VaiAnonymousFilter;
import com.landetia.platform.auth.security.realm.VaiBasicHttpAuthenticationFilter;
import com.landetia.platform.auth.security.realm.VaiFormAuthenticationFilter;

import org.apache.shiro.web.filter.PathMatchingFilter;
import org.apache.shiro.web.filter.authz.SslFilter;
import org.apache.shiro.web.filter.session.NoSessionCreationFilter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.Environment;

/**
 * Shiro web filters registered as beans, configured from environment properties.
 */
@Configuration
public class ShiroFilterConfig {

    /**
     * Both authc and authcBasic read these same two properties, so they always share the same
     * login and success URLs.
     */
    protected static final String ENV_AUTHC_LOGIN_URL = "shiro.authc.login.url";
    protected static final String ENV_AUTHC_SUCCESS_URL = "shiro.authc.success.url";
    protected static final String ENV_SSL_UNAUTHORIZED_URL = "shiro.ssl.unauthorized.url";
    protected static final String ENV_SSL_LOGIN_URL = "shiro.ssl.login.url";
    protected static final String ENV_SSL_FILTER_PORT = "shiro.ssl.filter.port";

    protected static final String DEFAULT_LOGIN_URL = "/login";
    protected static final String DEFAULT_SUCCESS_URL = "/";

    /**
     * Filter names set on the filter instances; AUTHC_FILTER_NAME is also the fallback chain
     * filter in the property-based definitions.
     */
    public static final String AUTHC_FILTER_NAME = "authc";
    public static final String AUTHC_BASIC_FILTER_NAME = "authcBasic";
    public static final String NO_SESSION_CREATION_FILTER_NAME = "noSessionCreation";
    public static final String ANON_FILTER_NAME = "anon";
    public static final String SSL_FILTER_NAME = "ssl";

    /**
     * Access to settings and extension environment parameters
     */
    @Autowired
    private Environment environment;

    @Bean
    public PathMatchingFilter anon() {
        final VaiAnonymousFilter anonymousFilter = new VaiAnonymousFilter();
        anonymousFilter.setName(ANON_FILTER_NAME);
        return anonymousFilter;
    }

    /**
     * Form-based authentication filter; unauthenticated requests are directed to the login URL,
     * "/login" by default.
     */
    @Bean
    public PathMatchingFilter authc() {
        final VaiFormAuthenticationFilter filter = new VaiFormAuthenticationFilter();
        filter.setName(AUTHC_FILTER_NAME);
        filter.setLoginUrl(environment.getProperty(ENV_AUTHC_LOGIN_URL, DEFAULT_LOGIN_URL));
        filter.setSuccessUrl(environment.getProperty(ENV_AUTHC_SUCCESS_URL, DEFAULT_SUCCESS_URL));
        return filter;
    }

    /**
     * HTTP Basic authentication variant, configured with the same URL properties as authc.
     */
    @Bean
    public PathMatchingFilter authcBasic() {
        final VaiBasicHttpAuthenticationFilter filter = new VaiBasicHttpAuthenticationFilter();
        filter.setName(AUTHC_BASIC_FILTER_NAME);
        filter.setLoginUrl(environment.getProperty(ENV_AUTHC_LOGIN_URL, DEFAULT_LOGIN_URL));
        filter.setSuccessUrl(environment.getProperty(ENV_AUTHC_SUCCESS_URL, DEFAULT_SUCCESS_URL));
        return filter;
    }

    @Bean
    public PathMatchingFilter ssl() {
        // The port defaults to 443 when shiro.ssl.filter.port is unset.
        final int sslPort = environment.getProperty(ENV_SSL_FILTER_PORT, Integer.class, 443);
        final SslFilter sslFilter = new SslFilter();
        sslFilter.setName(SSL_FILTER_NAME);
        sslFilter.setPort(sslPort);
        sslFilter.setLoginUrl(environment.getProperty(ENV_SSL_LOGIN_URL, DEFAULT_LOGIN_URL));
        // No default is given here, so the unauthorized URL is null unless the property is set.
        sslFilter.setUnauthorizedUrl(environment.getProperty(ENV_SSL_UNAUTHORIZED_URL));
        return sslFilter;
    }

    /**
     * Shiro filter that prevents requests on its paths from creating a new session.
     */
    @Bean
    public PathMatchingFilter noSessionCreation() {
        final NoSessionCreationFilter noSessionCreationFilter = new NoSessionCreationFilter();
        noSessionCreationFilter.setName(NO_SESSION_CREATION_FILTER_NAME);
        return noSessionCreationFilter;
    }

}
