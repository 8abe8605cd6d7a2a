/*
 * Binds source group endpoint settings under "vsp.services.sourcegroup.endpoint". The nested
 * eventqueue object binds from its "eventqueue" sub-key.
 */
package com.landetia.platform.services.application.configuration.sourcegroups;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Profile;

/**
 * Source group service rest endpoint configuration properties.
 */
@ConfigurationProperties(SourceGroupWebServiceConfigurationProperties.PROPERTIES_PREFIX)
@Profile({"default", "sourcegroups"})
public class SourceGroupWebServiceConfigurationProperties {

  /**
   * Source group service prefix for application properties.
   */
  public static final String PROPERTIES_PREFIX = "vsp.services.sourcegroup.endpoint";

  // The field starts as a default instance, so with nothing configured both event transports get
  // 50 per poll, 1000 per queue and 60 seconds.
  private SimplePollableEventTransportConfigurationProperties eventqueue =
      new SimplePollableEventTransportConfigurationProperties();

  public SimplePollableEventTransportConfigurationProperties getEventqueue() {
    return eventqueue;
  }

  public void setEventqueue(final SimplePollableEventTransportConfigurationProperties eventqueue) {
    this.eventqueue = eventqueue;
  }
}
