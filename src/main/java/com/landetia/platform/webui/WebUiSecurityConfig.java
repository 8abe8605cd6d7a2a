/*
 * Supplies, under the bean name filterChainDefinitionMap, the ordered map from path patterns to
 * Shiro filter names. It registers the Shiro filter as a servlet filter for every URL and
 * dispatcher type, early in the filter order. Five Shiro path filters are also Spring beans, and
 * each gets a registration bean that is switched off.
 */
package com.landetia.platform.webui;

import com.landetia.platform.auth.security.ShiroFilterConfig;

import java.util.LinkedHashMap;

import javax.servlet.DispatcherType;

import org.apache.shiro.web.filter.PathMatchingFilter;
import org.apache.shiro.web.servlet.AbstractShiroFilter;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;

/**
 * Puts the Shiro filter in front of every request of the web UI and gives it its filter chains: the login
 * form page (form login), /logout, the reset-password form and its handler (without login), and every other
 * path behind the login.
 */
@Configuration
public class WebUiSecurityConfig {

    public static final String LOGIN_PAGE = "/login.html";

    public static final String LOGOUT_PATH = "/logout";

    @Bean(name = "filterChainDefinitionMap")
    public LinkedHashMap<String, String> filterChainDefinitionMap() {
        LinkedHashMap<String, String> chains = new LinkedHashMap<>();
        chains.put(LOGIN_PAGE, ShiroFilterConfig.AUTHC_FILTER_NAME);
        // logout is the name Shiro gives its default logout filter.
        chains.put(LOGOUT_PATH, "logout");
        // The trailing * matches within one path segment, so /resetPassword* covers both
        // /resetPassword (the GET that forwards and the POST) and /resetPassword.html; both are
        // reached without a login.
        chains.put(ResetPasswordController.RESET_PASSWORD_PATH + "*", ShiroFilterConfig.ANON_FILTER_NAME);
        chains.put("/favicon.ico", ShiroFilterConfig.ANON_FILTER_NAME);
        chains.put("/**", ShiroFilterConfig.AUTHC_FILTER_NAME);
        return chains;
    }

    @Bean
    public FilterRegistrationBean<AbstractShiroFilter> shiroFilterRegistration(AbstractShiroFilter shiroFilter) {
        FilterRegistrationBean<AbstractShiroFilter> registration = new FilterRegistrationBean<>(shiroFilter);
        registration.addUrlPatterns("/*");
        // FORWARD is included so the forward from /resetPassword to its HTML page also runs
        // through Shiro; ERROR and ASYNC cover error pages and asynchronous dispatches.
        registration.setDispatcherTypes(DispatcherType.REQUEST, DispatcherType.FORWARD, DispatcherType.INCLUDE,
                DispatcherType.ERROR, DispatcherType.ASYNC);
        // HIGHEST_PRECEDENCE is Integer.MIN_VALUE, so MIN_VALUE + 10 runs this filter before every
        // filter ordered higher and after only those ordered from MIN_VALUE to MIN_VALUE + 9.
        registration.setOrder(Ordered.HIGHEST_PRECEDENCE + 10);
        return registration;
    }

    /*
     * The Shiro path filters run only inside the Shiro filter's chains, not as servlet filters of their own.
     */

    @Bean
    public FilterRegistrationBean<PathMatchingFilter> anonFilterRegistration(
            @Qualifier(ShiroFilterConfig.ANON_FILTER_NAME) PathMatchingFilter filter) {
        return disabled(filter);
    }

    @Bean
    public FilterRegistrationBean<PathMatchingFilter> authcFilterRegistration(
            @Qualifier(ShiroFilterConfig.AUTHC_FILTER_NAME) PathMatchingFilter filter) {
        return disabled(filter);
    }

    @Bean
    public FilterRegistrationBean<PathMatchingFilter> authcBasicFilterRegistration(
            @Qualifier(ShiroFilterConfig.AUTHC_BASIC_FILTER_NAME) PathMatchingFilter filter) {
        return disabled(filter);
    }

    @Bean
    public FilterRegistrationBean<PathMatchingFilter> sslFilterRegistration(
            @Qualifier(ShiroFilterConfig.SSL_FILTER_NAME) PathMatchingFilter filter) {
        return disabled(filter);
    }

    @Bean
    public FilterRegistrationBean<PathMatchingFilter> noSessionCreationFilterRegistration(
            @Qualifier(ShiroFilterConfig.NO_SESSION_CREATION_FILTER_NAME) PathMatchingFilter filter) {
        return disabled(filter);
    }

    /**
     * Spring Boot registers any Filter bean without a registration bean as a servlet filter for
     * all URLs; a disabled registration bean prevents that, so the filter acts only where a Shiro
     * chain names it.
     */
    private static FilterRegistrationBean<PathMatchingFilter> disabled(PathMatchingFilter filter) {
        FilterRegistrationBean<PathMatchingFilter> registration = new FilterRegistrationBean<>(filter);
        registration.setEnabled(false);
        return registration;
    }
}
