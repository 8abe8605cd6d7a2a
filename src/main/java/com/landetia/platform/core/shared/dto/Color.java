package com.landetia.platform.core.shared.dto;

import java.io.Serializable;

/**
 * An RGB color with 8-bit channels (immutable and serializable).
 *
 */
public final class Color implements Serializable {
  /**
   * No range check is done. Values outside [0, 255] are stored as given.
   */
  private int red;
  private int green;
  private int blue;

  /**
   * Constructor for serialization.
   */
  private Color() {
  }

  /**
   * Without equals or hashCode, two colors with the same channels are not equal.
   */
  private Color(int red, int green, int blue) {
    this.red = red;
    this.green = green;
    this.blue = blue;
  }

  /**
   * Creates a color from its channels.
   *
   * @param red   red channel, normally from [0, 255]
   * @param green green channel, normally from [0, 255]
   * @param blue  blue channel, normally from [0, 255]
   * @return the color
   */
  public static Color fromChannels(int red, int green, int blue) {
    return new Color(red, green, blue);
  }

  public int getRed() {
    return red;
  }

  public int getGreen() {
    return green;
  }

  public int getBlue() {
    return blue;
  }
}
