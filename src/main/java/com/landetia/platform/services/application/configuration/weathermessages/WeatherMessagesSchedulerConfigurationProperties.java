/*
 * Binds the scheduler settings for the weather message endpoint and adds nothing to
 * SchedulerConfigurationProperties beyond its own prefix.
 */
package com.landetia.platform.services.application.configuration.weathermessages;

import com.landetia.platform.services.application.configuration.common.SchedulerConfigurationProperties;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Profile;

@ConfigurationProperties(WeatherMessagesSchedulerConfigurationProperties.PROPERTIES_PREFIX)
@Profile({"default", "weathermessages"})
public final class WeatherMessagesSchedulerConfigurationProperties extends SchedulerConfigurationProperties {

  // Private, so the instance comes from the registration in WeatherMessageServiceConfiguration.
  private WeatherMessagesSchedulerConfigurationProperties() {

  }

  // Written as one literal, unlike the sources variant, but with the same shape: service prefix
  // plus .endpoint.rx-scheduler.
  public static final String PROPERTIES_PREFIX = "vsp.services.weathermessage.endpoint.rx-scheduler";
}
