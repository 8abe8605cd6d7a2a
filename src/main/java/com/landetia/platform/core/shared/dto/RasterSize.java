package com.landetia.platform.core.shared.dto;

import com.landetia.platform.core.shared.util.ValidatorUtils;

import java.io.Serializable;

/**
 * The size of a raster in pixels (immutable and serializable).
 *
 */
public final class RasterSize implements Serializable {
  private int width;
  private int height;

  /**
   * Constructor for serialization.
   */
  private RasterSize() {
  }

  /**
   * Creates a new raster size.
   *
   * @param width  number of columns
   * @param height number of rows
   * @throws IllegalArgumentException if either is negative
   */
  public RasterSize(int width, int height) {
    // Zero is accepted for both dimensions, so an empty raster is a valid size.
    ValidatorUtils.validatePositiveOrZeroInteger(width, "width");
    ValidatorUtils.validatePositiveOrZeroInteger(height, "height");
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
