/*
 * Converts between Location objects and the map-and-list form of their JSON, which is a map with a
 * "type" key and a "coordinates" key. convertMapToLocation reads the type, accepts only "Point",
 * and builds Coordinates through convertListToCoordinates. convertLocationToMap and
 * convertCoordinatesToList do the reverse, starting from a PointLocation.
 */
package com.landetia.platform.sdk.location;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A helper class providing helper functions for Location serialization and deserialization.
 *
 */
public final class LocationDesSerUtils {

  private LocationDesSerUtils() {}

  public static Location convertMapToLocation(Map<String, Object> locationMap) {
    // A type value that is not a String makes this cast throw ClassCastException.
    String type = (String) locationMap.get("type");
    if (type == null) {
      throw new IllegalArgumentException("Type cannot be null");
    } else if (type.equals("Point")) {
      @SuppressWarnings("unchecked")
      ArrayList<Number> listOfCoordinates = (ArrayList<Number>) locationMap.get("coordinates");
      return new PointLocation(convertListToCoordinates(listOfCoordinates));
    } else {
      throw new IllegalArgumentException("Cannot deserialize location with type of (" + type
          + "), only deserialization to PointLocation is supported currently.");
    }
  }

  /**
   * A list of 2 gives a point with NaN altitude, and a list of 3 gives one with altitude, e.g.
   * [20.0, 30.0, 23.45] becomes longitude 20.0, latitude 30.0, altitude 23.45; valueOf throws
   * IllegalArgumentException for out-of-range values.
   */
  public static Coordinates convertListToCoordinates(List<Number> listOfCoordinates) {
    if (listOfCoordinates.size() == 2) {
      return Coordinates.valueOf(listOfCoordinates.get(0).doubleValue(),
          listOfCoordinates.get(1).doubleValue());
    } else if (listOfCoordinates.size() == 3) {
      return Coordinates.valueOf(listOfCoordinates.get(0).doubleValue(),
          listOfCoordinates.get(1).doubleValue(), listOfCoordinates.get(2).doubleValue());
    } else {
      throw new IllegalArgumentException("The given content contains an invalid coordinates "
          + "declaration, " + listOfCoordinates + ".");
    }
  }

  public static Map<String, Object> convertLocationToMap(PointLocation location) {
    Map<String, Object> locationAsMap = new HashMap<>();
    locationAsMap.put("type", location.getType().getType());

    locationAsMap.put("coordinates", convertCoordinatesToList(location.getCoordinates()));
    return locationAsMap;
  }

  /**
   * Longitude comes before latitude, and altitude is added only when it is not NaN, so a 2D point
   * gives a 2-element list and reads back unchanged.
   */
  public static List<Number> convertCoordinatesToList(Coordinates coordinates) {
    ArrayList<Number> coordinateList = new ArrayList<>();
    coordinateList.add(coordinates.getLongitude());
    coordinateList.add(coordinates.getLatitude());
    if (coordinates.hasAltitude()) {
      coordinateList.add(coordinates.getAltitude());
    }
    return coordinateList;
  }


}
