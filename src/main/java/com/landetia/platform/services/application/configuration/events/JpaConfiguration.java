/*
 * Active only under the "events" profile. It declares the JPA transaction manager named
 * "vsp-eventTransactionManager". It also republishes the container-injected EntityManager as a
 * bean with the @EventPersistenceContext qualifier, so event data code can ask for it by that
 * qualifier.
 */
package com.landetia.platform.services.application.configuration.events;

import com.landetia.platform.event.data.annotation.EventPersistenceContext;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.orm.jpa.JpaTransactionManager;

@Configuration
@Profile(value = { "events" })
public class JpaConfiguration {

    // Filled in by the container through @PersistenceContext; the entityManager bean method
    // returns this same reference.
    @PersistenceContext
    private EntityManager entityManager;

    @Bean(name = "vsp-eventTransactionManager")
    public JpaTransactionManager transactionManager() {
        // Other configuration selects this manager by the bean name given above.
        return new JpaTransactionManager();
    }

    // Exposes the injected EntityManager as a bean with the @EventPersistenceContext qualifier.
    @Bean
    @EventPersistenceContext
    public EntityManager entityManager() {
        return entityManager;
    }
}
