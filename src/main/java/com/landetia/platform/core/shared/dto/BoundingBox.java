package com.landetia.platform.core.shared.dto;

import com.landetia.platform.core.shared.util.ValidatorUtils;

import java.io.Serializable;

/**
 * A bounding box (immutable and serializable).
 *
 */
public final class BoundingBox implements Serializable {
  /**
   * Fields are non-final only so the no-arg constructor can exist for serialization; nothing in
   * this class reassigns them after construction.
   */
  private GeoPoint lowerLeft;
  private GeoPoint upperRight;

  /**
   * Private constructor for serialization.
   */
  private BoundingBox() {
  }

  /**
   * Creates a new bounding box.
   *
   * @param lowerLeftX x of lower left corner
   * @param lowerLeftY y of lower left corner
   * @param upperRightX x of upper right corner
   * @param upperRightY y of upper right corner
   */
  public BoundingBox(double lowerLeftX, double lowerLeftY, double upperRightX, double upperRightY) {
    this(new GeoPoint(lowerLeftX, lowerLeftY), new GeoPoint(upperRightX, upperRightY));
  }

  /**
   * Creates new bounding box.
   *
   * @param lowerLeft lower left corner
   * @param upperRight upper right corner
   */
  public BoundingBox(GeoPoint lowerLeft, GeoPoint upperRight) {
    // Both corners are checked before assignment, so every public constructor leaves both fields
    // non-null, which equals, hashCode and the getters rely on.
    ValidatorUtils.validateNotNull(lowerLeft, "lowerLeft");
    ValidatorUtils.validateNotNull(upperRight, "upperRight");

    this.lowerLeft = lowerLeft;
    this.upperRight = upperRight;
  }

  /**
   * The lower left corner, or the minimum corner.
   *
   * @return the lower left corner
   */
  public GeoPoint getLowerLeft() {
    return lowerLeft;
  }

  /**
   * The upper right corner, or maximum corner.
   *
   * @return the upper right corner
   */
  public GeoPoint getUpperRight() {
    return upperRight;
  }

  /**
   * Gets an expanded version of the current bounding box.
   *
   * @param expansion expansion factor (e.g. 0.1 grows the bounding box by 10% in each direction)
   * @return the expanded bounding box
   */
  public BoundingBox expanded(double expansion) {
    double leftX = lowerLeft.getX();
    double lowerY = lowerLeft.getY();
    double rightX = upperRight.getX();
    double upperY = upperRight.getY();

    // Asserts run only with -ea; without it a box whose lower left x exceeds upper right x is
    // expanded with a negative span and shrinks instead of growing.
    assert leftX <= rightX  : "Use non-wrapping coordinates for BoundingBox.expanded";
    assert lowerY <= upperY : "Use non-wrapping coordinates for BoundingBox.expanded";

    // The growth is a fraction of the span added on each side, e.g. x from 0 to 10 with expansion
    // 0.1 gives xd 1 and a new x range of -1 to 11, so the total width grows by 20%.
    double xd = (rightX - leftX) * expansion;
    double yd = (upperY - lowerY) * expansion;

    // A negative expansion shrinks the box, and one below -0.5 makes the corners cross.
    return new BoundingBox(leftX - xd, lowerY - yd, rightX + xd, upperY + yd);
  }

  @Override
  public String toString() {
    return "BoundingBox{" +
            "lowerLeft=" + lowerLeft +
            ", upperRight=" + upperRight +
            '}';
  }

  /**
   * Creates a {@code BoundingBox} from the comma delimited string.
   *
   * @param commaDelimited the string to parse
   * @return the corresponding {@code BoundingBox}
   * @throws IllegalArgumentException if the parameter cannot be parsed into a valid bounding box
   */
  public static BoundingBox fromCommaDelimited(String commaDelimited) {
    return fromDelimitedString(commaDelimited, ",");
  }

  /**
   * Creates a {@code BoundingBox} from the custom delimited string.
   *
   * <p>Delimiter is used by splitting command {@link  String#split(String)}.
   *
   * @param input     the string to parse
   * @param delimiter string delimiter
   * @return the corresponding {@code BoundingBox}
   * @throws IllegalArgumentException if the parameter cannot be parsed into a valid bounding box
   */
  public static BoundingBox fromDelimitedString(String input, String delimiter) {
    // Parse failures from Double.parseDouble surface as NumberFormatException, a subclass of
    // IllegalArgumentException, so the documented exception type still holds.
    String[] split = splitBoundingBoxString(input, delimiter);
    return new BoundingBox(
            Double.parseDouble(split[0]),
            Double.parseDouble(split[1]),
            Double.parseDouble(split[2]),
            Double.parseDouble(split[3]));
  }

  /** Converts this bounding box to a comma-delimited string representation.
   *
   * @return the bounding box as a comma-delimited string, e.g. "1.0,2.0,5.0,6.0"
   */
  public String toCommaDelimited() {
    // The order x, y, x, y matches what fromCommaDelimited reads, so the output parses back into
    // an equal box.
    return lowerLeft.getX() + "," + lowerLeft.getY() + "," + upperRight.getX() + "," + upperRight.getY();
  }

  private static String[] splitBoundingBoxString(String input, String delimiter) {
    if (input != null && !input.isEmpty()) {
      // The delimiter is a regular expression, so characters such as "|" or "." must be escaped.
      // Trailing empty parts are dropped, so "1,2,3,4," still yields four parts, while "1,2,3,"
      // yields three.
      String[] split = input.split(delimiter);
      if (split.length == 4) {
        return split;
      } else {
        throw new IllegalArgumentException("Could not parse into four parts");
      }
    } else {
      throw new IllegalArgumentException("Argument empty");
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) { return true; }
    if (o == null || getClass() != o.getClass()) { return false; }

    BoundingBox that = (BoundingBox) o;

    // The fields cannot be null for instances built through the public constructors, so equals and
    // hashCode call them without null checks.
    return lowerLeft.equals(that.lowerLeft) && upperRight.equals(that.upperRight);
  }

  @Override
  public int hashCode() {
    int result = lowerLeft.hashCode();
    result = 31 * result + upperRight.hashCode();
    return result;
  }

  /**
   * Gets the width (i.e. the absolute difference between the x coordinates of the upper right
   * and lower left corners of the bounding box).
   *
   * @return the width
   */
  public double getWidth() {
    // Because of abs, a box whose corners are swapped reports the same width as the normal box.
    return Math.abs(upperRight.getX() - lowerLeft.getX());
  }

  /**
   * Gets the height (i.e. the absolute difference between the y coordinates of the upper right
   * and lower left corners of the bounding box).
   *
   * @return the height
   */
  public double getHeight() {
    return Math.abs(upperRight.getY() - lowerLeft.getY());
  }
}
