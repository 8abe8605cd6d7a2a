/*
 * Maps weather message filters to the platform.weather_message_filter table, passing the created
 * time, id and content to AbstractFilterEntity.
 */
package com.landetia.platform.weathermessage.data.model;

import com.landetia.platform.data.jpa.model.AbstractFilterEntity;

import java.time.LocalDateTime;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(schema = "platform", name = "weather_message_filter")
public class WeatherMessageFilterEntity extends AbstractFilterEntity {

  private static final long serialVersionUID = 1L;

  public WeatherMessageFilterEntity() {

  }

  public WeatherMessageFilterEntity(final LocalDateTime created, final String id, final String content) {
    super(created, id, content);
  }

  /**
   * Part of the canEqual equality pattern, which limits equality to other
   * WeatherMessageFilterEntity instances.
   */
  @Override
  protected boolean canEqual(Object other) {
    return other instanceof WeatherMessageFilterEntity;
  }
}
