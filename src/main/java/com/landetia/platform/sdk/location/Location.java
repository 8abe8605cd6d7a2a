package com.landetia.platform.sdk.location;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.Serializable;

/**
 * A location, serialized to and from JSON with the custom Location serializer and deserializer.
 */
@JsonDeserialize(using = LocationJsonDeserializer.class)
@JsonSerialize(using = LocationJsonSerializer.class)
public interface Location extends Serializable {

  /**
   * Gets the type of the Location.
   *
   * @return The LocationType as enum.
   */
  public LocationType getType();

  /**
   * Types of possible Locations.
   *
   */
  public enum LocationType {
    /**
     * Common point in space. Contains Coordinates for position.
     *
     * @see PointLocation
     */
    POINT("Point");

    private final String type;

    private LocationType(String type) {
      this.type = type;
    }

    /**
     * Gets the string presentation of the LocationType.
     *
     * @return String presentation type of the LocationType.
     * @see #of(String)
     */
    @JsonValue
    public String getType() {
      return type;
    }

    /**
     * Converts given String type to LocationType, if exists.
     *
     * @param type Type presented as a String to convert to LocationType. Cannot be null.
     * @return Parsed LocationType.
     * @throws IllegalArgumentException if no LocationType found with given String.
     * @see #getType()
     */
    @JsonCreator
    public static LocationType of(String type) {
      // Null is rejected explicitly so Jackson reports a clear error instead of a failed equals
      // lookup.
      if (type == null) {
        throw new IllegalArgumentException("Type cannot be null");
      }
      // Matching is exact and case-sensitive: "Point" parses but "point" throws.
      for (LocationType locationType : LocationType.values()) {
        if (locationType.getType().equals(type)) {
          return locationType;
        }
      }
      throw new IllegalArgumentException(
          "No enum declaration found for location type " + type);
    }
  }
}
