package com.landetia.platform.services.application.configuration.security;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

/**
 * Platform security services configuration class.
 */
@Configuration
@PropertySource(value = {"classpath:apikey.properties", "${apikey-override.properties}"}, ignoreResourceNotFound = true)
@EntityScan(basePackages = {"com.landetia.platform.security.data.model"})
@ConditionalOnProperty(prefix = "vsp.services.security", name = "enabled")
public class PlatformSecurityConfiguration {

}
