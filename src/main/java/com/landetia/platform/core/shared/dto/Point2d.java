package com.landetia.platform.core.shared.dto;

import java.io.Serializable;

/**
 * A point with two double coordinates (immutable and serializable).
 *
 * <p>The coordinates carry no reference system; subclasses tell what they mean.
 *
 */
public class Point2d implements Serializable {
  /**
   * Fields are non-final only so the no-arg constructor can exist for serialization.
   */
  private double x;
  private double y;

  /**
   * Constructor for serialization.
   */
  protected Point2d() {
  }

  /**
   * Creates a new point from coordinates.
   *
   * @param x the x coordinate value
   * @param y the y coordinate value
   */
  public Point2d(double x, double y) {
    this.x = x;
    this.y = y;
  }

  /**
   * Creates a new point with the coordinates of another point.
   *
   * @param p point to copy coordinates from
   */
  public Point2d(Point2d p) {
    // A null p throws NullPointerException.
    this(p.getX(), p.getY());
  }

  /**
   * Gets the x coordinate.
   *
   * @return the x coordinate value
   */
  public double getX() {
    return x;
  }

  /**
   * Gets the y coordinate.
   *
   * @return the y coordinate value
   */
  public double getY() {
    return y;
  }

  /**
   * Tells whether the other point is within the threshold of this point on both axes.
   *
   * @param other     the other point
   * @param threshold largest allowed difference of each coordinate
   * @return true if both coordinate differences are at most the threshold
   */
  public boolean isNear(Point2d other, double threshold) {
    // A NaN coordinate or threshold makes this false. Example: (1, 2) and (1.5, 2.5) are near with
    // threshold 0.5.
    return Math.abs(x - other.getX()) <= threshold && Math.abs(y - other.getY()) <= threshold;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) { return true; }
    // Uses getClass, so a subclass instance never equals a Point2d with the same coordinates.
    if (o == null || getClass() != o.getClass()) { return false; }

    Point2d that = (Point2d) o;

    // Double.compare treats NaN as equal to NaN and 0.0 as unequal to -0.0, which keeps equals
    // consistent with Double.hashCode.
    return Double.compare(x, that.x) == 0 && Double.compare(y, that.y) == 0;
  }

  @Override
  public int hashCode() {
    return 31 * Double.hashCode(x) + Double.hashCode(y);
  }

  @Override
  public String toString() {
    return "(" + x + ", " + y + ")";
  }
}
