package com.landetia.platform.auth.security;

import org.apache.shiro.spring.security.interceptor.AuthorizationAttributeSourceAdvisor;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Enables Shiro's authorization annotations (RequiresPermissions, RequiresRoles, ...) on Spring beans.
 * The security manager is given to the advisor where it is created.
 *
 * @see AppAuthShiroSpringConfig#securityManager
 */
@Configuration
public class ShiroAnnotationsConfig {

    /**
     * Matches methods and classes carrying Shiro's authorization annotations.
     */
    @Bean
    public AuthorizationAttributeSourceAdvisor authorizationAttributeSourceAdvisor() {
        return new AuthorizationAttributeSourceAdvisor();
    }
}
