/*
 * Creates the ConfigurationService from the ConfigurationRepository and EventManager beans. Spring
 * evaluates this class only once a ConfigurationRepository bean exists. It runs after the
 * event-manager and configuration-repository auto-configurations, so that check, and the
 * EventManager check on the method, see the beans those configurations register.
 */
package com.landetia.platform.spring.boot.autoconfigure.configuration;

import com.landetia.platform.configuration.data.ConfigurationRepository;
import com.landetia.platform.configuration.service.ConfigurationServiceImpl;
import com.landetia.platform.configuration.service.api.ConfigurationService;
import com.landetia.platform.event.EventManager;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;

/**
 * Configuration service auto-configuration.
 *
 */
@ConditionalOnBean(value = com.landetia.platform.configuration.data.ConfigurationRepository.class)
@ConditionalOnClass(value = com.landetia.platform.configuration.service.ConfigurationServiceImpl.class)
@AutoConfigureAfter(value = { com.landetia.platform.spring.boot.autoconfigure.event.EventManagerAutoConfiguration.class,
    com.landetia.platform.spring.boot.autoconfigure.configuration.ConfigurationRepositoryJpaAutoConfiguration.class })
public class ConfigurationServiceAutoConfiguration {

    private final static Logger logger = LoggerFactory.getLogger(ConfigurationServiceAutoConfiguration.class);

    // No service is created when the application already defines a ConfigurationService or when no
    // EventManager bean exists. In both cases the log line below is not written.
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnBean(value = com.landetia.platform.event.EventManager.class)
    public ConfigurationService getConfigurationService(ConfigurationRepository repository,
            EventManager eventManager) {
        logger.info("Using auto-configured Configuration Service");
        // Spring supplies both constructor arguments by type from the matching beans.
        return new ConfigurationServiceImpl(repository, eventManager);
    }
}
