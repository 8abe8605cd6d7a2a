package com.landetia.platform.sdk.location;

import java.util.Objects;

/**
 * A Location describing single point in space.
 * <p>
 * The JSON format of the PointLocation is given in <a
 * href="https://tools.ietf.org/html/rfc7946#section-3.1.2">RFC 7946: 3.1.2</a>:
 * 
 * <pre>
 * {@code
 *   { "type": "Point", "coordinates": [20.0, 30.0, 23.45] }
 * }
 * </pre>
 */
public final class PointLocation extends AbstractLocation {

  private static final long serialVersionUID = 1L;

  private final Coordinates coordinates;

  /**
   * Creates an empty Point according to Location.
   * <p>
   * The default coordinates is (0.0, 0.0, 0.0) represented by {@link Coordinates}.
   * <p>
   * Used as a default argument for serialization.
   */
  private PointLocation() {
    this(new Coordinates());
  }

  /**
   * Creates a new Point Location with the given {@link Coordinates}.
   * 
   * @param coordinates the Point location as Coordinates.
   */
  PointLocation(Coordinates coordinates) {
    super(LocationType.POINT);

    this.coordinates = coordinates;
  }

  /**
   * Gets the Point location as {@link Coordinates}.
   *
   * @return {@link Coordinates}.
   */
  public Coordinates getCoordinates() {
    return this.coordinates;
  }

  @Override
  public int hashCode() {
    return Objects.hash(super.hashCode(), this.coordinates);
  }

  @Override
  public boolean equals(Object other) {
    boolean result = false;

    if (other instanceof PointLocation) {
      PointLocation that = (PointLocation) other;
      // canEqual is checked on the other object, so a PointLocation equals only another
      // PointLocation with equal coordinates and type.
      result = that.canEqual(this) && Objects.equals(this.coordinates, that.coordinates)
          && super.equals(that);
    }

    return result;
  }

  @Override
  protected boolean canEqual(Object other) {
    return other instanceof PointLocation;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("PointLocation [");
    // Coordinates are printed only when set, since the package-private constructor accepts any
    // reference.
    if (this.coordinates != null) {
      builder.append("coordinates=");
      builder.append(this.coordinates);
    }
    builder.append(']');
    return builder.toString();
  }

}
