/*
 * Scheduler settings for the events endpoint, bound under
 * "vsp.services.event.endpoint.rx-scheduler"; every field and method comes from
 * SchedulerConfigurationProperties, and EventServiceConfiguration enables this class and calls
 * createSchedulersOrDefault on it.
 */
package com.landetia.platform.services.application.configuration.events;

import com.landetia.platform.services.application.configuration.common.SchedulerConfigurationProperties;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Profile;

@ConfigurationProperties(EventsSchedulerConfigurationProperties.PROPERTIES_PREFIX)
@Profile({ "default", "events" })
public final class EventsSchedulerConfigurationProperties extends SchedulerConfigurationProperties {

    public static final String PROPERTIES_PREFIX = EventServiceConfigurationProperties.PROPERTIES_PREFIX
            + ".endpoint.rx-scheduler";

    // The only constructor is private, so no other class can create an instance with new.
    private EventsSchedulerConfigurationProperties() {
    }

}
