/*
 * Binds the application-wide scheduler sizes from vsp.services.endpoint.rx-scheduler;
 * PlatformServicesConfiguration turns them into the default ServiceSchedulers.
 */
package com.landetia.platform.services.application.configuration.common;

import org.springframework.boot.context.properties.ConfigurationProperties;

@ConfigurationProperties(DefaultSchedulerConfigurationProperties.PROPERTIES_PREFIX)
public class DefaultSchedulerConfigurationProperties extends SchedulerConfigurationProperties
{
    public static final String PROPERTIES_PREFIX
        = "vsp.services.endpoint"
        + SCHEDULER_PROPERTIES_NAME;
}
