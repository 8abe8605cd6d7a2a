package com.landetia.platform.qualitycontrol.service.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;

import java.util.List;

import javax.annotation.Nonnull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * A named unit that binds a source group, a measurement filter and an ordered list of algorithm
 * configurations.
 */
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
@JsonDeserialize(builder = MetaConfigurationBuilder.class)
public interface MetaConfiguration {
  /**
   * @return Meta configuration's name.
   */
  @Nonnull
  String getName();

  /**
   * @return Source group ID.
   */
  @Nonnull
  String getRootGroupId();

  /**
   * @return Source filter.
   */
  @Nonnull
  SourceGroupFilter getSourceGroupFilter();

  /**
   * @return MeasurementType filter.
   */
  @Nonnull
  MeasurementTypeFilter getMeasurementTypeFilter();

  /**
   * @return Algorithm configurations as list.
   */
  @Nonnull
  List<AlgorithmConfiguration> getAlgorithmConfigurations();

  /**
   * @return Is enabled
   */
  @JsonProperty("isEnabled")
  boolean isEnabled();

  /**
   * @return Is event generation enabled.
   */
  @JsonProperty("isEventGenerationEnabled")
  boolean isEventGenerationEnabled();

  /**
   * Runs when the instance is built. It rejects an empty root group id, while an all-blank id
   * still passes.
   */
  @Value.Check
  default void validate() {
    String message = "The source group id can not be empty in metaconfigurations.";
    if (getRootGroupId().isEmpty()) throw new IllegalArgumentException(message);
  }

}
