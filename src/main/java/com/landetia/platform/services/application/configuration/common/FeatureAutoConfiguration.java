/*
 * For the listed profiles, sets the Jersey property platform.jersey.services.autoDiscovery to true
 * on the ResourceConfig when Spring Boot's Jersey auto-configuration applies its customizers.
 */
package com.landetia.platform.services.application.configuration.common;

import org.glassfish.jersey.server.ResourceConfig;
import org.springframework.boot.autoconfigure.jersey.ResourceConfigCustomizer;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

@Configuration
@Profile({"default", "alerts", "events", "sources", "observations", "sourcegroups"})
public class FeatureAutoConfiguration implements ResourceConfigCustomizer {

    @Override
    public void customize(ResourceConfig resourceConfig) {
        resourceConfig.property("platform.jersey.services.autoDiscovery", true);

    }
}
