/*
 * Under the alerts profile, exposes one JPA transaction manager under both the alert and
 * configuration manager names, and the injected EntityManager as a bean carrying both
 * persistence-context qualifiers, so both data layers share one persistence unit and its
 * transactions.
 */
package com.landetia.platform.services.application.configuration.alerts;

import com.landetia.platform.alert.data.annotation.AlertPersistenceContext;
import com.landetia.platform.configuration.data.annotation.ConfigurationPersistenceContext;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.orm.jpa.JpaTransactionManager;

@Configuration
@Profile("alerts")
public class JpaConfiguration {

    /**
     * Spring injects a shared, transaction-bound EntityManager proxy here.
     */
    @PersistenceContext
    private EntityManager entityManager;

    /**
     * No factory is set, so the manager resolves the default EntityManagerFactory from the
     * context.
     */
    @Bean(name = {"vsp-alertTransactionManager", "vsp-configurationTransactionManager"})
    public JpaTransactionManager transactionManager() {
        return new JpaTransactionManager();
    }

    @AlertPersistenceContext
    @ConfigurationPersistenceContext
    @Bean
    public EntityManager entityManager() {
        return entityManager;
    }

}
