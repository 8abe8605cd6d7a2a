package com.landetia.platform.core.shared.dto;

/**
 * A 2D pixel in raster coordinates.
 *
 * <p>The coordinates have no known scaling to geographic coordinates. Therefore,
 * this coordinate type is generally used together with a grid implementation or similar
 * where the geographic scaling is known or can be inferred.
 *
 */
public class Pixel extends Point2d {

  /**
   * Constructor for serialization.
   */
  protected Pixel() {
  }

  /**
   * Creates new point from coordinates.
   *
   * @param x      the x coordinate value
   * @param y      the y coordinate value
   */
  public Pixel(double x, double y) {
    // Values are doubles, so sub-pixel positions are kept as given with no rounding.
    super(x, y);
  }

}
