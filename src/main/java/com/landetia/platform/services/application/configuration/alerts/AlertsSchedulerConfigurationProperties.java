/*
 * Binds alert endpoint scheduler sizes under its own prefix, inheriting the fields and
 * createSchedulersOrDefault from the shared scheduler properties base.
 */
package com.landetia.platform.services.application.configuration.alerts;

import com.landetia.platform.services.application.configuration.common.SchedulerConfigurationProperties;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Profile;

@ConfigurationProperties(AlertsSchedulerConfigurationProperties.PROPERTIES_PREFIX)
@Profile({"default", "alerts"})
public final class AlertsSchedulerConfigurationProperties extends SchedulerConfigurationProperties
{
    public static final String ENDPOINT_PROPERTIES_PREFIX
        = "vsp.services.alert.endpoint";
    // Concatenation yields vsp.services.alert.endpoint.rx-scheduler.
    public static final String PROPERTIES_PREFIX
        = ENDPOINT_PROPERTIES_PREFIX + SCHEDULER_PROPERTIES_NAME;

    private AlertsSchedulerConfigurationProperties()
    {
        // Prevent instantiation
    }
}
