/*
 * Binds the scheduler settings for the sources endpoint under its prefix and adds nothing to
 * SchedulerConfigurationProperties beyond that prefix.
 */
package com.landetia.platform.services.application.configuration.sources;

import com.landetia.platform.services.application.configuration.common.SchedulerConfigurationProperties;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Profile;

@ConfigurationProperties(SourcesSchedulerConfigurationProperties.PROPERTIES_PREFIX)
@Profile({"default", "sources"})
public final class SourcesSchedulerConfigurationProperties extends SchedulerConfigurationProperties {

  // Private, so instances come from the Spring registration in SourceServiceConfiguration rather
  // than from application code.
  private SourcesSchedulerConfigurationProperties() {

  }

  public static final String ENDPOINT_PROPERTIES_PREFIX = "vsp.services.source.endpoint";
  // Built from the endpoint prefix, it resolves to vsp.services.source.endpoint.rx-scheduler.
  public static final String PROPERTIES_PREFIX = ENDPOINT_PROPERTIES_PREFIX + ".rx-scheduler";
}
