package com.landetia.platform.sdk.location;

/**
 * Class for creating different Location objects.
 *
 */
public final class Locations {

  private Locations() {}

  /**
   * Creates a PointLocation with given longitude and latitude.
   * 
   * @param longitude The longitude of this point in
   * <a href="https://tools.ietf.org/html/rfc7946#section-4">RFC7946 format.</a>
   * @param latitude The latitude of this point in
   * <a href="https://tools.ietf.org/html/rfc7946#section-4">RFC7946 format.</a>
   * @return Point location with given values.
   */
  public static PointLocation point(double longitude, double latitude) {
    // valueOf validates the ranges, so an out-of-range longitude or latitude throws
    // IllegalArgumentException here rather than producing a point.
    return new PointLocation(Coordinates.valueOf(longitude, latitude));
  }

  /**
   * Creates a PointLocation with given longitude, latitude and altitude.
   * 
   * @param longitude The longitude of this point in
   * <a href="https://tools.ietf.org/html/rfc7946#section-4">RFC7946 format.</a>
   * @param latitude The latitude of this point in
   * <a href="https://tools.ietf.org/html/rfc7946#section-4">RFC7946 format.</a>
   * @param altitude The altitude of this point in meters.
   * @return Point location with given values.
   */
  public static PointLocation point(double longitude, double latitude, double altitude) {
    // Same validation as the two-argument form; altitude itself is not range-checked.
    return new PointLocation(Coordinates.valueOf(longitude, latitude, altitude));
  }


}
