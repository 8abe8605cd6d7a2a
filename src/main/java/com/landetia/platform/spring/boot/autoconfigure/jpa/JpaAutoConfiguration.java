/*
 * Registers a JpaTransactionManager bean when the JPA EntityManager API is on the classpath, the
 * Transactional annotation is available, the org.hibernate.jpa.HibernateEntityManager class is
 * absent, and the context holds no JpaTransactionManager bean yet.
 */
package com.landetia.platform.spring.boot.autoconfigure.jpa;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import javax.persistence.EntityManager;

import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingClass;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.transaction.annotation.Transactional;

@Configuration
@ConditionalOnClass({EntityManager.class})
public class JpaAutoConfiguration {
    private static final Logger logger = LoggerFactory.getLogger(JpaAutoConfiguration.class);

    @Bean
    @ConditionalOnMissingClass("org.hibernate.jpa.HibernateEntityManager")
    @ConditionalOnClass({Transactional.class})
    @ConditionalOnMissingBean(JpaTransactionManager.class)
    public JpaTransactionManager getJpaTransactionManager() {
        logger.info("Using auto-configured JPA transaction manager");
        // No EntityManagerFactory is passed here, so the manager relies on Spring's bean-factory
        // callback to pick up the context's default EntityManagerFactory.
        return new JpaTransactionManager();
    }
}
