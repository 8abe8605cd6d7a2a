/*
 * Builds the Shiro servlet filter for web applications when vsp.services.security.enabled is set.
 * It runs after ServicesSecurityAutoConfiguration so that the injected SecurityManager bean is
 * available. shiroFilter wires that security manager into a ShiroFilterFactoryBean.
 * configureFilterDefinitions then protects the configured context path with a filter chosen by the
 * configured auth type.
 */
package com.landetia.platform.security.spring.boot.autoconfigure.web;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.security.shiro.ServiceErrorAwareHttpBasicAuthenticationFilter;
import com.landetia.platform.security.spring.boot.autoconfigure.ServicesSecurityAutoConfiguration;
import com.landetia.platform.security.spring.boot.autoconfigure.ServicesSecurityProperties;
import com.landetia.platform.security.spring.boot.autoconfigure.ServicesSecurityProperties.AuthType;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.servlet.Filter;

import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.spring.web.ShiroFilterFactoryBean;
import org.apache.shiro.web.filter.mgt.DefaultFilter;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.web.servlet.ServletWebServerFactoryAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configures Platform Services security related components for web services in Servlet environments.
 */
@Configuration
@ConditionalOnWebApplication
@ConditionalOnClass({ShiroFilterFactoryBean.class})
@EnableConfigurationProperties(ServicesSecurityProperties.class)
@ConditionalOnProperty(prefix=ServicesSecurityProperties.PROPERTIES_PREFIX, name = "enabled")
@AutoConfigureAfter({ServicesSecurityAutoConfiguration.class, ServletWebServerFactoryAutoConfiguration.class})
public class ServicesSecurityServletAutoConfiguration {
    
    // The logger is created with ServicesSecurityAutoConfiguration.class, so this class's messages
    // appear under that class's log category.
    private static final Logger logger = LoggerFactory.getLogger(ServicesSecurityAutoConfiguration.class);
    
    public static final String SHIRO_FILTER_BEAN_NAME = "shiroFilter";
    
    @Inject
    private ServicesSecurityProperties configurationProperties;
    
    @Inject
    private SecurityManager securityManager;
    
    // Registered under the name "shiroFilter".
    @Bean(name = SHIRO_FILTER_BEAN_NAME)
    public ShiroFilterFactoryBean shiroFilter() {
        ShiroFilterFactoryBean bean = new ShiroFilterFactoryBean();
        bean.setSecurityManager(securityManager);
        String baseUrl = configurationProperties.getSecuredContext();
        AuthType authType = configurationProperties.getAuthType();
        configureFilterDefinitions(bean, authType, baseUrl);
        logger.info("Using auto-configured Shiro Filter for securing context '{}' with auth type {}", baseUrl, authType);
        return bean;
    }

    private void configureFilterDefinitions(ShiroFilterFactoryBean bean, AuthType authType, String securedContext) {
        switch (authType) {
            case HTTP_BASIC:
                String filterName = DefaultFilter.authcBasic.toString();
                ServiceErrorAwareHttpBasicAuthenticationFilter filter = new ServiceErrorAwareHttpBasicAuthenticationFilter();

                Map<String, String> filterChainDefinitions = new HashMap<>();
                // The chain holds a single entry, so no path outside the secured pattern gets a
                // filter from this bean.
                filterChainDefinitions.put(securedContext, filterName);
                bean.setFilterChainDefinitionMap(filterChainDefinitions);
                
                Map<String, Filter> filters = new HashMap<>();
                filters.put(filterName, filter);
                bean.setFilters(filters);

                break;
            // Any AuthType constant without a case above fails bean creation here instead of
            // leaving the filter chain empty.
            default:
                throw new BeanCreationException("The given auth type is not supported: " + authType);
        }
        
    }
    

}
