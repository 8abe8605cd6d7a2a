/*
 * Under the default or sources profile, registers the source entity package for JPA scanning and
 * builds the endpoint configuration for the sources REST resources. The schedulers come from the
 * bound scheduler properties, which also receive the application's shared default schedulers.
 */
package com.landetia.platform.services.application.configuration.sources;

import com.landetia.platform.rs.ServiceSchedulers;
import com.landetia.platform.source.service.rs.SourcesResourceEndpointConfiguration;
import com.landetia.platform.source.service.rs.SourcesResourceEndpointConfigurationBuilder;

import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
@EntityScan(basePackages = "com.landetia.platform.source.data.model")
@EnableConfigurationProperties(SourcesSchedulerConfigurationProperties.class)
@Profile({"default", "sources"})
public class SourceServiceConfiguration {

  // Each format carries one %d placeholder, so formatting with the integer 1 yields
  // source-service-computation-scheduler-1.
  private static final String COMPUTATION_THREAD_NAME_FORMAT = "source-service-computation-scheduler-%d";
  private static final String IO_THREAD_NAME_FORMAT = "source-service-io-scheduler-%d";

  @Bean
  public SourcesResourceEndpointConfiguration getSourceWebServiceEndpointConfiguration(
      SourcesSchedulerConfigurationProperties sourcesSchedulerConfigurationProperties,
      ServiceSchedulers defaultServiceSchedulers) {

    // Only the schedulers are set on the builder: the properties object receives both name formats
    // and the injected defaults and returns the schedulers handed to the endpoint.
    return new SourcesResourceEndpointConfigurationBuilder().serviceSchedulers(sourcesSchedulerConfigurationProperties
        .createSchedulersOrDefault(COMPUTATION_THREAD_NAME_FORMAT, IO_THREAD_NAME_FORMAT, defaultServiceSchedulers))
        .build();
  }

}
