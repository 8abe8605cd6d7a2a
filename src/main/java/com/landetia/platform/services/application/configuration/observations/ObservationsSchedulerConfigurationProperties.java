/*
 * Scheduler settings for the observations endpoint, with every field inherited from
 * SchedulerConfigurationProperties. They are bound under
 * "vsp.services.observation.endpoint.rx-scheduler", nested inside the endpoint prefix.
 * ObservationServiceConfiguration builds the endpoint schedulers from this object.
 */
package com.landetia.platform.services.application.configuration.observations;

import com.landetia.platform.services.application.configuration.common.SchedulerConfigurationProperties;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Profile;

@ConfigurationProperties(ObservationsSchedulerConfigurationProperties.PROPERTIES_PREFIX)
@Profile(value = { "default", "observations" })
public class ObservationsSchedulerConfigurationProperties extends SchedulerConfigurationProperties {

    public static final String PROPERTIES_PREFIX = ObservationsEndpointConfigurationProperties.PROPERTIES_PREFIX
            + ".rx-scheduler";

}
