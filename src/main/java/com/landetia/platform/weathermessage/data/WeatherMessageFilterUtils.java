/*
 * Converts between the API filter and its JPA entity by JSON serialisation through one shared
 * WeatherMessageApiJsonFactory instance. fromFilter serialises a filter that has no id into a new
 * entity with a fresh time-based id. fromEntity parses the JSON back and reapplies the entity's
 * id. Serialisation failures in either direction are rethrown as DataAccessException.
 */
package com.landetia.platform.weathermessage.data;

import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.util.IdUtils;
import com.landetia.platform.weathermessage.api.WeatherMessageApiJsonFactory;
import com.landetia.platform.weathermessage.api.WeatherMessageFilter;
import com.landetia.platform.weathermessage.api.WeatherMessageFilterBuilder;
import com.landetia.platform.weathermessage.data.model.WeatherMessageFilterEntity;

import java.io.IOException;
import java.lang.invoke.MethodHandles;
import java.time.LocalDateTime;

import javax.annotation.ParametersAreNonnullByDefault;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ParametersAreNonnullByDefault
public class WeatherMessageFilterUtils {

  private static final WeatherMessageApiJsonFactory API_JSON_FACTORY = WeatherMessageApiJsonFactory.getInstance();
  private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

  /**
   * fromFilter only serialises filters without an id, so the parsed content has no id. The builder
   * therefore copies the filter and sets the id from the entity column.
   */
  public static WeatherMessageFilter fromEntity(final WeatherMessageFilterEntity filterEntity) {
    if (filterEntity == null) {
      throw new DataAccessException("Weather message filter entity must not be null.");
    }
    try {
      final WeatherMessageFilter filterFromContent
          = API_JSON_FACTORY.readWeatherMessageFilter(filterEntity.getContent());
      return new WeatherMessageFilterBuilder().from(filterFromContent).id(filterEntity.getId()).build();
    } catch (IOException ex) {
      throw new DataAccessException("Unable to de-serialise JSON to WeatherMessageFilter", ex);
    }
  }

  /**
   * Rejecting a filter that already has an id keeps ids out of the stored content, so two equal
   * filters serialise to the same content that the repository matches on.
   */
  public static WeatherMessageFilterEntity fromFilter(final WeatherMessageFilter filter,
                                                     final LocalDateTime created) {
    if (filter == null || filter.getId() != null) {
      throw new DataAccessException("Weather message filter must not be null or contain an id.");
    }
    try {
      // A new id is made on every call, even when an equal filter is already stored. In that case
      // the repository keeps the stored row's id instead.
      final String id = IdUtils.timeBasedUuid();
      final String content = API_JSON_FACTORY.toString(filter);
      return new WeatherMessageFilterEntity(created, id, content);
    } catch (IOException ex) {
      // The message embeds the filter's toString, and the same text is both logged and thrown.
      String s = "Error serialising filter to JSON: " + filter;
      logger.error(s, ex);
      throw new DataAccessException(s, ex);
    }
  }

}
