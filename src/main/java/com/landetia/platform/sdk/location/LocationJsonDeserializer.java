/*
 * A Jackson deserializer for Location that reads the current JSON value into a generic map with
 * its own default mapper. It passes that map to LocationDesSerUtils.convertMapToLocation, so only
 * "Point" objects produce a Location and other types throw IllegalArgumentException.
 */
package com.landetia.platform.sdk.location;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.sdk.internal.ObjectMappers;

import java.io.IOException;
import java.util.Map;

/**
 * Simple JSON deserializer for Location.
 *
 */
public class LocationJsonDeserializer extends JsonDeserializer<Location> {

  private final ObjectMapper objectMapper = ObjectMappers.createDefaultObjectMapper();

  @Override
  public Location deserialize(JsonParser parser, DeserializationContext ctxt) throws IOException {

    Map<String, Object> readMap =
        objectMapper.readValue(parser, new TypeReference<Map<String, Object>>() {});

    return LocationDesSerUtils.convertMapToLocation(readMap);
  }

}
