/*
 * Under the "sourcegroups" profile, defines the JPA transaction manager named by
 * transactionManagerRef in the source group repository setup. It also republishes the
 * container-injected EntityManager as a bean qualified with SourceGroupPersistenceContext.
 */
package com.landetia.platform.services.application.configuration.sourcegroups;

import com.landetia.platform.sourcegroup.data.SourceGroupPersistenceContext;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.orm.jpa.JpaTransactionManager;

@Configuration
@Profile("sourcegroups")
public class JpaConfiguration {

    @PersistenceContext
    private EntityManager entityManager;

    @Bean(name = "vsp-sourceGroupTransactionManager")
    public JpaTransactionManager transactionManager() {
        // No EntityManagerFactory is set here; JpaTransactionManager looks one up from the
        // context.
        return new JpaTransactionManager();
    }

    @Bean
    @SourceGroupPersistenceContext
    public EntityManager entityManager() {
        return entityManager;
    }
}
