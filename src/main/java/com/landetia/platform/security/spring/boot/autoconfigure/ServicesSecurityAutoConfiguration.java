/*
 * Registers default Apache Shiro security beans when the vsp.services.security.enabled property is
 * set, after the data source and JPA auto-configurations have run. Each nested configuration adds
 * its beans only when its classes are on the classpath and no user bean of the same type exists.
 * Data flows from the API key repository into the realm, and from the realm into the web security
 * manager. The realm and the security manager are created only after the Shiro lifecycle
 * post-processor bean, which they name through @DependsOn.
 */
package com.landetia.platform.security.spring.boot.autoconfigure;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.security.ServiceSecurityManager;
import com.landetia.platform.security.data.ApiKeyJpaRepositoryImpl;
import com.landetia.platform.security.data.ApiKeyRepository;
import com.landetia.platform.security.shiro.ApiKeyRepositoryRealm;
import com.landetia.platform.security.shiro.ServiceSecurityManagerShiroImpl;
import com.landetia.platform.security.spring.boot.autoconfigure.ServicesSecurityProperties.RealmProperties;

import javax.inject.Inject;

import org.apache.shiro.authc.credential.SimpleCredentialsMatcher;
import org.apache.shiro.mgt.SecurityManager;
import org.apache.shiro.realm.AuthenticatingRealm;
import org.apache.shiro.spring.LifecycleBeanPostProcessor;
import org.apache.shiro.web.mgt.DefaultWebSecurityManager;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.jdbc.DataSourceAutoConfiguration;
import org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;

/**
 * Configures general Platform Services security related components. It is meant to work 
 * with other auto configurers for specific web technologies such as
 * {@link com.landetia.platform.security.spring.boot.autoconfigure.web.ServicesSecurityServletAutoConfiguration}.
 */
@Configuration
@AutoConfigureAfter({DataSourceAutoConfiguration.class, HibernateJpaAutoConfiguration.class})
@ConditionalOnProperty(prefix=ServicesSecurityProperties.PROPERTIES_PREFIX, name = "enabled")
public class ServicesSecurityAutoConfiguration {
    
    // Static so that all nested configuration classes share this one logger.
    private static final Logger logger = LoggerFactory.getLogger(ServicesSecurityAutoConfiguration.class);
    
    // The @DependsOn annotations below refer to this name, so it must match the bean name declared
    // in ShiroSpringIntegrationConfiguration.
    public static final String SHIRO_LIFECYCLE_BEAN_POST_PROCESSOR_NAME = "shiroLifecycleBeanPostProcessor";
    
    @Configuration
    @ConditionalOnClass(LifecycleBeanPostProcessor.class)
    static class ShiroSpringIntegrationConfiguration {
        
        @Bean(name = SHIRO_LIFECYCLE_BEAN_POST_PROCESSOR_NAME)
        @ConditionalOnMissingBean
        public LifecycleBeanPostProcessor shiroLifecycleBeanPostProcessor() {
            return new LifecycleBeanPostProcessor();
        }
    }
    
    @Configuration
    @ConditionalOnClass({SecurityManager.class, AuthenticatingRealm.class})
    @EnableConfigurationProperties(ServicesSecurityProperties.class)
    static class ShiroConfiguration {
        
        // The new instance is only a non-null default before injection. After injection, the bound
        // properties bean from @EnableConfigurationProperties is used.
        @Inject
        private ServicesSecurityProperties configurationProperties = new ServicesSecurityProperties();
        
        // The repository comes from ApiKeyRepositoryConfiguration or from a user bean. The realm
        // cannot be built without it.
        @Inject
        private ApiKeyRepository apiKeyRepository;
        
        @Bean
        @DependsOn(SHIRO_LIFECYCLE_BEAN_POST_PROCESSOR_NAME)
        @ConditionalOnMissingBean
        public SecurityManager securityManager(AuthenticatingRealm securityRealm) {
            DefaultWebSecurityManager securityManager = new DefaultWebSecurityManager();
            securityManager.setRealm(securityRealm);
            logger.info("Using auto-configured default web security manager");
            return securityManager;
        }

        @Bean
        @DependsOn(SHIRO_LIFECYCLE_BEAN_POST_PROCESSOR_NAME)
        @ConditionalOnMissingBean
        public AuthenticatingRealm authenticatingRealm() {
            ApiKeyRepositoryRealm realm = new ApiKeyRepositoryRealm(apiKeyRepository);
            RealmProperties realmProperties = configurationProperties.getRealm();
            // Reads vsp.services.security.realm.cache, which is false unless it is configured.
            realm.setCachingEnabled(realmProperties.cache());
            // Compares the submitted credentials with the stored ones by plain equality, with no
            // hashing step.
            realm.setCredentialsMatcher(new SimpleCredentialsMatcher());
            logger.info("Using auto-configured API key repository security realm. Caching is set to {}", realmProperties.cache());
            return realm;
        }
    }
    
    @Configuration
    @ConditionalOnClass(ServiceSecurityManagerShiroImpl.class)
    static class ServicesSecurityManagerConfiguration {
        
        @Bean
        @ConditionalOnMissingBean
        public ServiceSecurityManager serviceSecurityManager() {
            logger.info("Using auto-configured Platform Service security manager for Apache Shiro");
            return new ServiceSecurityManagerShiroImpl();
        }
    }
    
    @Configuration
    @ConditionalOnClass({LocalContainerEntityManagerFactoryBean.class, ApiKeyJpaRepositoryImpl.class})
    static class ApiKeyRepositoryConfiguration {
        @Bean
        @ConditionalOnMissingBean
        @ConditionalOnBean(name="vsp-apiKeyTransactionManager")
        public ApiKeyRepository apiKeyRepository() {
            logger.info("Using JPA API Key repository implementation");
            return new ApiKeyJpaRepositoryImpl();
        }
    }

}
