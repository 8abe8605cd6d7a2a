package com.landetia.platform.core.shared.dto;

import java.io.Serializable;

/**
 * A closed range of comparable values, both ends included (immutable and serializable).
 *
 * @param <T> type of the values
 */
public final class Range<T extends Comparable<T>> implements Serializable {
  private T min;
  private T max;

  /**
   * Constructor for serialization.
   */
  private Range() {
  }

  private Range(T min, T max) {
    this.min = min;
    this.max = max;
  }

  /**
   * Creates a range from {@code min} to {@code max}, both included.
   *
   * @param min smallest value in the range
   * @param max largest value in the range
   * @param <T> type of the values
   * @return the range
   */
  public static <T extends Comparable<T>> Range<T> between(T min, T max) {
    // The order of min and max is not checked. When min is greater than max, no value is
    // contained.
    return new Range<T>(min, max);
  }

  /**
   * Tells whether the value is within the range.
   *
   * @param value value to check
   * @return true if min &le; value &le; max; false for a null value
   */
  public boolean contains(T value) {
    // A null min throws NullPointerException for any non-null value.
    if (value == null) {
      return false;
    }
    // Double.compareTo puts NaN above every other value, so a NaN fails the upper bound.
    return min.compareTo(value) <= 0 && value.compareTo(max) <= 0;
  }
}
