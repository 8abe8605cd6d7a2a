/*
 * Under the sources profile, exposes the container-managed EntityManager as a bean qualified with
 * SourcePersistenceContext and declares a named JPA transaction manager for that data.
 */
package com.landetia.platform.services.application.configuration.sources;

import com.landetia.platform.source.data.annotation.SourcePersistenceContext;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.orm.jpa.JpaTransactionManager;

@Configuration
@Profile("sources")
public class JpaConfiguration {

  @PersistenceContext
  private EntityManager entityManager;

  @Bean(name = "vsp-sourceTransactionManager")
  public JpaTransactionManager transactionManager() {

    // No factory is set here, so Spring resolves the default EntityManagerFactory from the context
    // when it initializes this bean.
    return new JpaTransactionManager();
  }

  @Bean
  @SourcePersistenceContext
  public EntityManager entityManager() {

    return this.entityManager;
  }
}
