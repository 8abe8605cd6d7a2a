package com.landetia.platform.core.shared.dto;

/**
 * A point in WGS-84 coordinates. The point's coordinates are (longitude, latitude).
 *
 * <p>Longitude values are "wrapped" within the range -180 (inclusive) &le; longitude &lt; 180 (exclusive)
 * and latitude values are restricted to be within -90 &le; latitude &le; 90.
 *
 */
public class LonLat extends GeoPoint {

  /**
   * Minimum allowed value, -90 degrees.
   */
  public static final double MIN_LATITUDE = -90.0;

  /**
   * Maximum allowed value, 90 degrees.
   */
  public static final double MAX_LATITUDE = 90.0;

  /**
   * Range for allowed latitude values.
   */
  public static final Range<Double> LATITUDE_RANGE = Range.between(MIN_LATITUDE, MAX_LATITUDE);

  /**
   * Creates a new instance from the {@code GeoPoint} coordinates.
   *
   * <p>The parameter is assumed to contain (longitude, latitude); the longitude is wrapped
   * and the latitude validated as in {@link #LonLat(double, double)}. The reference to the
   * copied instance is dropped.
   *
   * @param point point to copy
   */
  public LonLat(GeoPoint point) {
    // A LonLat passed here yields an equal point, since wrapping an already wrapped longitude
    // changes nothing.
    this(point.getX(), point.getY());
  }

  /**
   * Creates a new object. The latitude is limited to range [-90, 90] and the longitude
   * is wrapped to [-180, 180).
   *
   * @param longitude longitude value in degrees
   * @param latitude  value in degrees, from [-90, 90]
   * @throws IllegalArgumentException if the arguments are invalid
   */
  public LonLat(double longitude, double latitude) {
    // The latitude check runs only after the super call, because Java requires the super call
    // first; an invalid latitude still throws before the object can be used.
    super(wrapLongitude(longitude), latitude);

    // NaN fails the range check, so a NaN latitude is rejected along with values outside [-90,
    // 90].
    if (!LATITUDE_RANGE.contains(latitude)) {
      throw new IllegalArgumentException("Invalid latitude: " + latitude);
    }
  }

  /**
   * Constructor for serialization.
   */
  protected LonLat() {
  }

  /**
   * Gets the longitude.
   *
   * @return longitude in degrees, from [-180, 180)
   */
  public double getLongitude() {
    return getX();
  }

  /**
   * Gets the latitude.
   *
   * @return latitude in degrees, from [-90, 90]
   */
  public double getLatitude() {
    return getY();
  }

  @Override
  public String toString() {
    return "(lon=" + getLongitude() + ", lat=" + getLatitude() + ")";
  }

  /**
   * Wraps the provided longitude value to interval [-180, 180).
   *
   * @param longitude longitude in degrees
   * @return wrapped longitude in degrees
   * @throws IllegalArgumentException if the longitude is NaN or infinite
   */
  public static double wrapLongitude(double longitude) {
    // Shifting by 180 before flooring maps the range into [-180, 180), e.g. 190 gives floor(370 /
    // 360) = 1 and a result of -170, and 180 becomes -180.
    double result = longitude - Math.floor((longitude + 180) / 360) * 360;
    // An infinite input turns into NaN here, because infinity minus infinity is NaN, so this one
    // check covers both NaN and infinite longitudes.
    if (Double.isNaN(result)) {
      throw new IllegalArgumentException("Invalid longitude value: " + longitude);
    }
    return result;
  }
}
