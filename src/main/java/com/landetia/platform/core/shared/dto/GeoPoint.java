package com.landetia.platform.core.shared.dto;

/**
 * A geographic coordinate or point.
 *
 * <p>Coordinates are not tied to any single coordinate reference system (CRS) or coordinate
 * order.
 *
 */
public class GeoPoint extends Point2d {

  /**
   * Constructor for serialization.
   */
  protected GeoPoint() {
  }

  /**
   * Creates a new geographic point from coordinates.
   *
   * @param x      the x coordinate value
   * @param y      the y coordinate value
   */
  public GeoPoint(double x, double y) {
    // Coordinates are stored as given, with no wrapping or range check; LonLat adds those rules.
    super(x, y);
  }

  /**
   * Creates a new geographic point from a generic {@code Point2d}.
   *
   * <p>The {@code Point2d} instance is copied by value.
   *
   * @param p point object to copy coordinates from
   */
  public GeoPoint(Point2d p) {
    // The new point does not keep a reference to p.
    super(p);
  }
}
