/*
 * Holds the limits for a pollable event transport: events returned per poll (default 50), events
 * held per queue (default 1000) and how long an inactive queue lives (default 60 seconds).
 */
package com.landetia.platform.services.application.configuration.sourcegroups;

import java.time.Duration;

import org.springframework.context.annotation.Profile;

@Profile({"default", "sourcegroups"})
public class SimplePollableEventTransportConfigurationProperties {

  private int maxEventsPerPoll = 50;

  private int maxEventsPerQueue = 1000;

  private Duration inactiveQueueLifetime = Duration.ofSeconds(60);

  public int getMaxEventsPerPoll() {
    return maxEventsPerPoll;
  }

  public void setMaxEventsPerPoll(final int maxEventsPerPoll) {
    this.maxEventsPerPoll = maxEventsPerPoll;
  }

  public int getMaxEventsPerQueue() {
    return maxEventsPerQueue;
  }

  public void setMaxEventsPerQueue(final int maxEventsPerQueue) {
    this.maxEventsPerQueue = maxEventsPerQueue;
  }

  public Duration getInactiveQueueLifetime() {
    return inactiveQueueLifetime;
  }

  // The setter takes ISO-8601 duration text, so "PT2M" gives two minutes, while text such as "60s"
  // makes Duration.parse throw.
  public void setInactiveQueueLifetime(final String inactiveQueueLifetime) {
    this.inactiveQueueLifetime = Duration.parse(inactiveQueueLifetime);
  }
}
