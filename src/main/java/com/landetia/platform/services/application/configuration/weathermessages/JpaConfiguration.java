/*
 * Under the weathermessages profile, exposes the container-managed EntityManager as a bean
 * qualified with WeatherMessagePersistenceContext and declares the named transaction manager for
 * weather message data.
 */
package com.landetia.platform.services.application.configuration.weathermessages;

import com.landetia.platform.weathermessage.data.WeatherMessagePersistenceContext;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.orm.jpa.JpaTransactionManager;

@Configuration
@Profile("weathermessages")
public class JpaConfiguration {

  @PersistenceContext
  private EntityManager entityManager;

  /**
   * WeatherMessageServiceConfiguration uses this name as the repositories' transaction manager and
   * as a qualifier on the service argument, so renaming it here breaks both.
   */
  @Bean(name = "vsp-weatherMessageTransactionManager")
  public JpaTransactionManager transactionManager() {

    return new JpaTransactionManager();
  }

  @Bean
  @WeatherMessagePersistenceContext
  public EntityManager entityManager() {

    return this.entityManager;
  }
}
