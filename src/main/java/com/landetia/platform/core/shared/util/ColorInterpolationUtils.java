package com.landetia.platform.core.shared.util;

import com.landetia.platform.core.shared.dto.Color;

public final class ColorInterpolationUtils {

  private ColorInterpolationUtils() {
    throw new AssertionError("Utility class");
  }

  /** Linear color interpolation.
   * @param t factor between 0 and 1 for the interpolation
   * @param startColor color when t = 0
   * @param endColor color when t = 1
   * @return interpolated color between startColor and endColor
   */
  public static Color interpolateColorLinear(double t, Color startColor, Color endColor) {
    // Math.rint rounds halves to even, so 127.5 becomes 128 while 128.5 also becomes 128.
    int g = (int)Math.rint(interpolateLinear(t, startColor.getGreen(), endColor.getGreen()));
    int r = (int)Math.rint(interpolateLinear(t, startColor.getRed(), endColor.getRed()));
    int b = (int)Math.rint(interpolateLinear(t, startColor.getBlue(), endColor.getBlue()));
    return Color.fromChannels(r, g, b);
  }

  /** Color interpolation using gamma conversion.
   * @param t factor between 0 and 1 for the interpolation
   * @param startColor color when t = 0
   * @param endColor color when t = 1
   * @return interpolated color between startColor and endColor, using gamma conversion
   */
  public static Color interpolateColorGamma(double t, Color startColor, Color endColor) {
    // Squaring each channel, interpolating, and taking the square root blends in a gamma-2 space,
    // e.g. 0 and 255 at t = 0.5 give sqrt(32512.5) ≈ 180 instead of the linear 128.
    int g = (int)Math.rint(Math.sqrt(interpolateLinear(t,
            startColor.getGreen() * startColor.getGreen(),
            endColor.getGreen() * endColor.getGreen())));
    int r = (int)Math.rint(Math.sqrt(interpolateLinear(t,
            startColor.getRed() * startColor.getRed(),
            endColor.getRed() * endColor.getRed())));
    int b = (int)Math.rint(Math.sqrt(interpolateLinear(t,
            startColor.getBlue() * startColor.getBlue(),
            endColor.getBlue() * endColor.getBlue())));
    return Color.fromChannels(r, g, b);
  }

  private static double interpolateLinear(double t, double v1, double v2) {
    // The value of t is not clamped, so values outside [0, 1] extrapolate past either color.
    return v1 + t * (v2 - v1);
  }
}
