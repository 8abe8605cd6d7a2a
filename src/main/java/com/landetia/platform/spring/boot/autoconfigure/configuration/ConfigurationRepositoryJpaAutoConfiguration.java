/*
 * Registers the JPA-backed ConfigurationRepository when the ConfigurationPersistenceContext
 * qualifier is found on an EntityManager factory method, a bean named
 * vsp-configurationTransactionManager exists, and the JPA implementation class is present. It runs
 * after Hibernate JPA auto-configuration, so the EntityManager definitions exist when the
 * qualifier scan runs.
 */
package com.landetia.platform.spring.boot.autoconfigure.configuration;

import com.landetia.platform.configuration.data.ConfigurationRepository;
import com.landetia.platform.configuration.data.ConfigurationRepositoryJpaImpl;
import com.landetia.platform.configuration.data.annotation.ConfigurationPersistenceContext;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.spring.boot.autoconfigure.condition.ConditionalOnPersistenceContext;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;

/**
 * Configuration JPA Repository auto-configuration.
 *
 */
@ConditionalOnPersistenceContext(value = ConfigurationPersistenceContext.class)
@ConditionalOnBean(name = "vsp-configurationTransactionManager")
@ConditionalOnClass(value = com.landetia.platform.configuration.data.ConfigurationRepositoryJpaImpl.class)
@AutoConfigureAfter(value = { org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration.class })
public class ConfigurationRepositoryJpaAutoConfiguration {

    // Used only to announce that the auto-configured repository was chosen.
    private final static Logger logger = LoggerFactory.getLogger(ConfigurationRepositoryJpaAutoConfiguration.class);

    // Backs off if any ConfigurationRepository bean is already defined.
    @Bean
    @ConditionalOnMissingBean
    public ConfigurationRepository getConfigurationRepository() {
        logger.info("Using auto-configured JPA based Configuration Repository");
        // Created with no constructor arguments and handed to Spring as the repository bean.
        return new ConfigurationRepositoryJpaImpl();
    }
}
