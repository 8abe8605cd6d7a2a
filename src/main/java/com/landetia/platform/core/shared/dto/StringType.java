package com.landetia.platform.core.shared.dto;

import java.io.Serializable;

/**
 * A value type wrapping a single string (immutable and serializable). Two instances of the same
 * class are equal when their values are equal.
 *
 */
public class StringType implements Serializable {
  /**
   * Non-final only so the no-arg constructor can exist for serialization.
   */
  private String value;

  /**
   * Constructor for serialization.
   */
  protected StringType() {
  }

  /**
   * Creates a new object holding the value.
   *
   * @param value the string value
   */
  public StringType(String value) {
    this.value = value;
  }

  /**
   * Gets the string value.
   *
   * @return the value
   */
  public String getValue() {
    return value;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) { return true; }
    // Uses getClass, so instances of different subclasses with the same value are never equal.
    if (o == null || getClass() != o.getClass()) { return false; }

    StringType that = (StringType) o;

    return value == null ? that.value == null : value.equals(that.value);
  }

  @Override
  public int hashCode() {
    return value == null ? 0 : value.hashCode();
  }

  @Override
  public String toString() {
    // Returns null when the value is null.
    return value;
  }
}
