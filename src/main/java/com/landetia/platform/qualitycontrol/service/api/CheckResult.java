package com.landetia.platform.qualitycontrol.service.api;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.event.service.api.SystemEvent;
import com.landetia.platform.observation.service.api.Observation;
import com.landetia.platform.observation.service.api.Quality;
import com.landetia.platform.source.service.api.MeasurementType;
import com.landetia.platform.source.service.api.Source;

import java.util.Set;

import javax.annotation.Nonnull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Result of one check.
 */
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
@JsonDeserialize(builder = CheckResultBuilder.class)
public interface CheckResult {
  /**
   * @return Source.
   */
  @Nonnull
  Source getSource();

  /**
   * @return Observation that was checked.
   */
  @Nonnull
  Observation getObservation();

  /**
   * @return Measurement type.
   */
  @Nonnull
  MeasurementType getMeasurementType();

  /**
   * @return Original observation quality.
   */
  @Nonnull
  Quality getOriginalQuality();

  /**
   * @return Original observation value.
   */
  @Nonnull
  String getOriginalValue();

  /**
   * @return Updated observation quality.
   */
  @Nonnull
  Quality getUpdatedQuality();

  /**
   * @return Updated observation value.
   */
  @Nonnull
  String getUpdatedValue();

  /**
   * @return List of events defined by the check.
   */
  @Nonnull
  Set<SystemEvent> getEvents();

  /**
   * @return True if previous quality was better than after check quality.
   */
  boolean wasQualityDecreased();

  /**
   * @return True if enough neighbour data was found.
   */
  boolean hadEnoughData();
}
