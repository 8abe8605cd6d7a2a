/*
 * Binds the source group endpoint scheduler settings from
 * "vsp.services.sourcegroup.endpoint.rx-scheduler" onto the inherited scheduler fields. Its
 * createSchedulersOrDefault then supplies the schedulers for the REST endpoint.
 */
package com.landetia.platform.services.application.configuration.sourcegroups;

import com.landetia.platform.services.application.configuration.common.SchedulerConfigurationProperties;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Profile;

/**
 * Spring configuration properties for source groups service rest endpoint schedulers.
 */
@ConfigurationProperties(SourceGroupsSchedulerConfigurationProperties.PROPERTIES_PREFIX)
@Profile({"default", "sourcegroups"})
public final class SourceGroupsSchedulerConfigurationProperties extends SchedulerConfigurationProperties {

    public static final String PROPERTIES_PREFIX = "vsp.services.sourcegroup.endpoint.rx-scheduler";
    
    // The private constructor and final class stop other code from creating or subclassing it; the
    // property binding creates the instance.
    private SourceGroupsSchedulerConfigurationProperties() {
        
    }
}
