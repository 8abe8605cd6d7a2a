/*
 * A Jackson serializer for Location that turns a PointLocation into a map with
 * LocationDesSerUtils.convertLocationToMap. It renders that map to a string with a separate
 * default mapper and puts the string into the output as a raw value. Any other Location type
 * throws IllegalArgumentException.
 */
package com.landetia.platform.sdk.location;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.landetia.platform.sdk.internal.ObjectMappers;

import java.io.IOException;
import java.util.Map;

/**
 * Simple JSON serializer for Location.
 *
 */
public class LocationJsonSerializer extends JsonSerializer<Location> {

  private final ObjectMapper objectMapper = ObjectMappers.createDefaultObjectMapper();

  @Override
  public void serialize(Location location, JsonGenerator gen, SerializerProvider serializers)
      throws IOException {

    if (location instanceof PointLocation) {
      Map<String, Object> locationAsMap =
          LocationDesSerUtils.convertLocationToMap((PointLocation) location);
      String valueAsString = objectMapper.writeValueAsString(locationAsMap);
      // writeRawValue inserts the already rendered JSON text unchanged, so the generator does not
      // quote or escape it again.
      gen.writeRawValue(valueAsString);
    } else {
      throw new IllegalArgumentException("Serialization to PointLocation is only supported.");
    }
  }

}
