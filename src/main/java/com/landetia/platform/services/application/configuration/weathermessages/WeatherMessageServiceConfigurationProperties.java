/*
 * Binds weather message settings under vsp.services.weathermessage and validates them at binding,
 * holding just the nested housekeeping group.
 */
package com.landetia.platform.services.application.configuration.weathermessages;

import com.landetia.platform.services.application.configuration.common.HousekeepingConfigurationProperties;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Profile;
import org.springframework.validation.annotation.Validated;

/**
 * Provides configuration properties for weather message service and validates
 * them.
 * 
 * @see ConfigurationProperties
 */

@ConfigurationProperties(WeatherMessageServiceConfigurationProperties.PROPERTIES_PREFIX)
@Profile({"default", "weathermessages"})
@Validated
@Data
public class WeatherMessageServiceConfigurationProperties {
  public static final String PROPERTIES_PREFIX = "vsp.services.weathermessage";

  // The field is final and pre-initialized, so Lombok generates only a getter, and Spring binds
  // keys such as vsp.services.weathermessage.housekeeping.* into this existing instance. @Valid
  // makes validation descend into the nested constraints.
  @NotNull
  @Valid
  private final HousekeepingConfigurationProperties housekeeping = new HousekeepingConfigurationProperties();
}
