package com.landetia.platform.sdk.location;

import com.fasterxml.jackson.annotation.JsonRootName;

import java.util.Objects;

/**
 * Abstract class for Location classes.
 *
 */
@JsonRootName("location")
abstract class AbstractLocation implements Location {

  private final LocationType type;

  /**
   * Creates AbstractLocation of specific type.
   * 
   * @param type The type of Location to create.
   */
  protected AbstractLocation(LocationType type) {
    this.type = type;
  }

  /**
   * Gets the type of the Location.
   * 
   * @return The LocationType as enum.
   */
  @Override
  public LocationType getType() {
    return type;
  }

  @Override
  public int hashCode() {
    return Objects.hash(this.type);
  }

  @Override
  public boolean equals(Object o) {
    boolean ret = false;
    // Equality uses canEqual in both directions, so a subclass that overrides canEqual is never
    // equal to a plain AbstractLocation of the same type, and symmetry holds.
    if (o instanceof AbstractLocation) {
      AbstractLocation that = (AbstractLocation) o;
      ret = that.canEqual(this) && Objects.equals(this.type, that.type);
    }
    return ret;
  }

  /**
   * Subclasses that add state must override this to accept only their own kind, as PointLocation
   * does.
   */
  protected boolean canEqual(Object other) {
    return other instanceof AbstractLocation;
  }

}
