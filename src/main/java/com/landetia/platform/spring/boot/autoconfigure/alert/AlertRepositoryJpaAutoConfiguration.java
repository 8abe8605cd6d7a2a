/*
 * Registers the JPA-backed AlertRepository bean when three conditions hold: the JPA implementation
 * class is on the classpath, some bean definition's factory method returns EntityManager and
 * carries the AlertPersistenceContext qualifier, and a bean named vsp-alertTransactionManager
 * exists. Running after Hibernate JPA auto-configuration means those EntityManager definitions are
 * registered before the qualifier scan runs.
 */
package com.landetia.platform.spring.boot.autoconfigure.alert;

import com.landetia.platform.alert.data.AlertRepository;
import com.landetia.platform.alert.data.AlertRepositoryJpaImpl;
import com.landetia.platform.alert.data.annotation.AlertPersistenceContext;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.spring.boot.autoconfigure.condition.ConditionalOnPersistenceContext;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;

/**
 * Alert Repository JPA auto-configuration.
 *
 */
@ConditionalOnClass(value = com.landetia.platform.alert.data.AlertRepositoryJpaImpl.class)
@ConditionalOnPersistenceContext(value = AlertPersistenceContext.class)
@ConditionalOnBean(name = "vsp-alertTransactionManager")
@AutoConfigureAfter(value = { org.springframework.boot.autoconfigure.orm.jpa.HibernateJpaAutoConfiguration.class })
public class AlertRepositoryJpaAutoConfiguration {
    private final static Logger logger = LoggerFactory.getLogger(AlertRepositoryJpaAutoConfiguration.class);

    // Skipped when the context already has any AlertRepository bean, so a repository the
    // application supplies wins over this one.
    @Bean
    @ConditionalOnMissingBean
    public AlertRepository getAlertRepository() {
        logger.info("Using auto-configured Alert Repository");
        // Built with no constructor arguments; Spring manages the returned object as the
        // repository bean.
        return new AlertRepositoryJpaImpl();
    }
}
