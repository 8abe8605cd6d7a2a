/*
 * Immutable holder of the list of meta configurations, built through the same builder that JSON
 * deserialization names.
 */
package com.landetia.platform.qualitycontrol.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import java.util.List;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
@JsonDeserialize(builder = MetaConfigurationSpecificationsBuilder.class)
public interface MetaConfigurationSpecifications {

  /**
   * @return List of all meta configurations
   */
  List<MetaConfiguration> getMetaConfigurations();

  /**
   * Factory that adds every element of the given list to a new builder and builds the immutable
   * value in one call.
   */
  static MetaConfigurationSpecifications of(List<MetaConfiguration> metaConfigurationList) {
    return new MetaConfigurationSpecificationsBuilder()
            .addAllMetaConfigurations(metaConfigurationList)
            .build();
  }
}
