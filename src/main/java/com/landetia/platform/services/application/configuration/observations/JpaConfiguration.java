/*
 * Active only under the "observations" profile. It declares the transaction manager named
 * "vsp-observationTransactionManager", which is the name used by @EnableJpaRepositories in
 * ObservationServiceConfiguration. It also republishes the injected EntityManager with the
 * @ObservationPersistenceContext qualifier.
 */
package com.landetia.platform.services.application.configuration.observations;

import com.landetia.platform.observation.data.annotation.ObservationPersistenceContext;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.orm.jpa.JpaTransactionManager;

@Configuration
@Profile(value = { "observations" })
public class JpaConfiguration {

    // Injected by the container; entityManager() returns this same reference.
    @PersistenceContext
    private EntityManager entityManager;

    @Bean(name = "vsp-observationTransactionManager")
    public JpaTransactionManager transactionManager() {
        return new JpaTransactionManager();
    }

    // Exposes the injected EntityManager as a bean with the @ObservationPersistenceContext qualifier.
    @Bean
    @ObservationPersistenceContext
    public EntityManager entityManager() {
        return entityManager;
    }

}
