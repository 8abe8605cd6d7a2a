/*
 * Under the default profile, ties one container-managed persistence unit to every data module. One
 * JpaTransactionManager is registered under eight manager names, and one injected EntityManager is
 * exposed with eight persistence-context qualifiers. Each module that looks up its own manager
 * name or qualifier therefore shares the same entity manager and transactions.
 */
package com.landetia.platform.services.application.configuration.common;

import com.landetia.platform.alert.data.annotation.AlertPersistenceContext;
import com.landetia.platform.configuration.data.annotation.ConfigurationPersistenceContext;
import com.landetia.platform.event.data.annotation.EventPersistenceContext;
import com.landetia.platform.observation.data.annotation.ObservationPersistenceContext;
import com.landetia.platform.security.data.annotation.ApiKeyPersistenceContext;
import com.landetia.platform.source.data.annotation.SourcePersistenceContext;
import com.landetia.platform.sourcegroup.data.SourceGroupPersistenceContext;
import com.landetia.platform.weathermessage.data.WeatherMessagePersistenceContext;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.orm.jpa.JpaTransactionManager;

@Configuration
@Profile("default")
public class JpaConfiguration {

    /**
     * Spring injects a shared, transaction-bound proxy, which the bean method below hands on.
     */
    @PersistenceContext
    private EntityManager entityManager;

    /**
     * Each name is an alias of the same bean, so a transaction begun through one name also covers
     * the work of every other module on that thread. With no factory set, the manager resolves the
     * default EntityManagerFactory from the context.
     */
    @Bean(name = {"vsp-sourceTransactionManager",
                  "vsp-sourceGroupTransactionManager",
                  "vsp-eventTransactionManager",
                  "vsp-alertTransactionManager",
                  "vsp-configurationTransactionManager",
                  "vsp-observationTransactionManager",
                  "vsp-apiKeyTransactionManager",
                  "vsp-weatherMessageTransactionManager"})
    public JpaTransactionManager transactionManager() {
        return new JpaTransactionManager();
    }

    /**
     * All qualifiers sit on one bean, so any injection point marked with one of them receives the
     * same proxy; a new data module needs its qualifier here and its manager name above.
     */
    @SourcePersistenceContext
    @SourceGroupPersistenceContext
    @EventPersistenceContext
    @AlertPersistenceContext
    @ConfigurationPersistenceContext
    @ObservationPersistenceContext
    @ApiKeyPersistenceContext
    @WeatherMessagePersistenceContext
    @Bean
    public EntityManager entityManager() {
        return entityManager;
    }

}
