/*
 * Wires the weather message feature under the default or weathermessages profile. JPA repositories
 * and entities are scanned and bound to the named weather message transaction manager. The service
 * implementation is built from those repositories, the event manager and that transaction manager,
 * and the REST endpoint configuration gets its schedulers from bound properties. As a
 * ResourceConfigCustomizer, the class also adds the weather message Jersey feature when Spring
 * Boot builds the Jersey resource configuration.
 */
package com.landetia.platform.services.application.configuration.weathermessages;

import com.landetia.platform.event.EventManager;
import com.landetia.platform.rs.ServiceSchedulers;
import com.landetia.platform.weathermessage.api.WeatherMessageService;
import com.landetia.platform.weathermessage.data.WeatherMessageFilterRepository;
import com.landetia.platform.weathermessage.data.WeatherMessageRepository;
import com.landetia.platform.weathermessage.service.WeatherMessageServiceImpl;
import com.landetia.platform.weathermessage.service.jersey.WeatherMessageWebServiceFeature;
import com.landetia.platform.weathermessage.service.rs.WeatherMessageResourceEndpointConfiguration;
import com.landetia.platform.weathermessage.service.rs.WeatherMessageResourceEndpointConfigurationBuilder;

import org.glassfish.jersey.server.ResourceConfig;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.autoconfigure.jersey.ResourceConfigCustomizer;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * Configuration and initialization for weather message service.
 * 
 */
@Configuration
@EnableJpaRepositories(basePackageClasses = {WeatherMessageRepository.class,
    WeatherMessageFilterRepository.class}, transactionManagerRef = "vsp-weatherMessageTransactionManager")
@EntityScan(basePackages = "com.landetia.platform.weathermessage.data.model")
@EnableConfigurationProperties(WeatherMessagesSchedulerConfigurationProperties.class)
@Profile({"default", "weathermessages"})
public class WeatherMessageServiceConfiguration implements ResourceConfigCustomizer {

  // The %d placeholder in each format takes an integer, so 1 gives
  // weather-message-service-computation-scheduler-1.
  private static final String COMPUTATION_THREAD_NAME_FORMAT = "weather-message-service-computation-scheduler-%d";
  private static final String IO_THREAD_NAME_FORMAT = "weather-message-service-io-scheduler-%d";

  // The qualifier picks the transaction manager named in @EnableJpaRepositories above, so the
  // service and its repositories share one transaction manager rather than any other
  // PlatformTransactionManager in the context.
  @Bean
  public WeatherMessageService getWeatherMessageService(WeatherMessageRepository messageRepository,
      WeatherMessageFilterRepository filterRepository,
      @Qualifier("vsp-weatherMessageTransactionManager") PlatformTransactionManager platformTransactionManager,
      EventManager eventManager) {

    // The constructor takes the event manager before the transaction manager, the reverse of this
    // method's parameter order, so argument positions must be kept in step when editing.
    return new WeatherMessageServiceImpl(messageRepository, filterRepository, eventManager,
        platformTransactionManager, 200);
  }

  @Bean
  public WeatherMessageResourceEndpointConfiguration getWeatherMessageWebServiceEndpointConfiguration(
      WeatherMessagesSchedulerConfigurationProperties weatherMessagesSchedulerConfigurationProperties,
      ServiceSchedulers defaultServiceSchedulers) {

    // Mirrors the sources endpoint setup: only the schedulers are set, computed from the bound
    // properties with the injected defaults passed alongside the name formats.
    return new WeatherMessageResourceEndpointConfigurationBuilder()
        .serviceSchedulers(weatherMessagesSchedulerConfigurationProperties.createSchedulersOrDefault(
            COMPUTATION_THREAD_NAME_FORMAT, IO_THREAD_NAME_FORMAT, defaultServiceSchedulers))
        .build();
  }


  // Spring Boot's Jersey auto-configuration calls this on the ResourceConfig before the Jersey
  // application is created, so the registered feature becomes part of it.
  @Override
  public void customize(ResourceConfig resourceConfig) {

    resourceConfig.register(new WeatherMessageWebServiceFeature(true));

  }

}
