package com.landetia.platform.services.application.configuration.configurations;

import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Profile;

/**
 * Adds the configuration data model to the persistence unit, so the auto-configured
 * configuration repository and service (used by the alert migration) can store configurations.
 */
@Configuration
@EntityScan(basePackages = {"com.landetia.platform.configuration.data.model"})
@Profile({"default", "alerts"})
public class ConfigurationServiceConfiguration {
}
