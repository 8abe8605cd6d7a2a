package com.landetia.platform.qualitycontrol.service.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Builder for {@link DoubleRange}
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class DoubleRangeBuilder {
  /**
   * Each required attribute owns one bit. 0x3 means both are still unset, and a setter clears its
   * bit.
   */
  private static final long INIT_BIT_LOW = 0x1L;
  private static final long INIT_BIT_HIGH = 0x2L;
  private long initBits = 0x3L;

  private double low;
  private double high;

  /**
   * Fill a builder with attribute values from the provided {@code DoubleRange} instance.
   * Regular attribute values will be replaced with those from the given instance.
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final DoubleRangeBuilder from(DoubleRange instance) {
    Objects.requireNonNull(instance, "instance");
    low(instance.getLow());
    high(instance.getHigh());
    return this;
  }

  /**
   * Initializes the value for the{@link DoubleRange#getLow() low} attribute.
   * @param low The value for low 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("low")
  @CanIgnoreReturnValue 
  public final DoubleRangeBuilder low(double low) {
    this.low = low;
    // Clearing the bit marks low as set, even when the value is 0.0.
    initBits &= ~INIT_BIT_LOW;
    return this;
  }

  /**
   * Initializes the value for the{@link DoubleRange#getHigh() high} attribute.
   * @param high The value for high 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("high")
  @CanIgnoreReturnValue 
  public final DoubleRangeBuilder high(double high) {
    this.high = high;
    initBits &= ~INIT_BIT_HIGH;
    return this;
  }

  /**
   * Clears the builder so that it could be reused to reinitialize from scratch.
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public DoubleRangeBuilder clear() {
    // Restores both unset bits, so build fails until both values are set again.
    initBits = 0x3L;
    low = 0.0D;
    high = 0.0D;
    return this;
  }

  /**
   * Builds a new {@link DoubleRange}.
   * @return An immutable instance of DoubleRange
   * @throws java.lang.IllegalStateException if any required attributes are missing
   */
  public DoubleRange build() {
    // Any bit still set means a required attribute was never given, so build throws rather than
    // defaulting to 0.0.
    if (initBits != 0) {
      throw new IllegalStateException(formatRequiredAttributesMessage());
    }
    return new ImmutableDoubleRange(low, high);
  }

  private String formatRequiredAttributesMessage() {
    List<String> attributes = new ArrayList<>();
    // Lists each missing attribute, e.g. initBits 0x2 gives "[high]".
    if ((initBits & INIT_BIT_LOW) != 0) attributes.add("low");
    if ((initBits & INIT_BIT_HIGH) != 0) attributes.add("high");
    return "Cannot build DoubleRange, some of required attributes are not set " + attributes;
  }

  /**
   * Immutable implementation of {@link DoubleRange}.
   * <p>
   * Use {@link DoubleRangeBuilder} to create immutable instances.
   */
  @CheckReturnValue
  @Immutable
  static final class ImmutableDoubleRange implements DoubleRange, Serializable {
    private final double low;
    private final double high;
    private static final long serialVersionUID = 1L;

    /**
     * Only the two-argument constructor is reachable from build. This one is private and unused in
     * the shown code.
     */
    private ImmutableDoubleRange() {
      this.low = 0.0D;
      this.high = 0.0D;
    }

    private ImmutableDoubleRange(double low, double high) {
      this.low = low;
      this.high = high;
    }

    /**
     * @return The value of the {@code low} attribute
     */
    @JsonProperty("low")
    @Override
    public double getLow() {
      return low;
    }

    /**
     * @return The value of the {@code high} attribute
     */
    @JsonProperty("high")
    @Override
    public double getHigh() {
      return high;
    }

    /**
     * Copy of the current {@code DoubleRange} with a new value for the {@link DoubleRange#getLow() low} attribute.
     * To mutate {@code this} object, create a new value instance using {@link DoubleRangeBuilder}.
     * @param value The {@code low} attribute value for the new instance
     * @return A modified copy of {@code this} object
     */
    public final ImmutableDoubleRange withLow(double value) {
      // Bitwise comparison treats NaN as equal to NaN, and 0.0 as different from -0.0, unlike ==.
      if (Double.doubleToLongBits(this.low) == Double.doubleToLongBits(value)) {
        return this;
      }
      return new ImmutableDoubleRange(value, this.high);
    }

    /**
     * Copy of the current {@code DoubleRange} with a new value for the {@link DoubleRange#getHigh() high} attribute.
     * To mutate {@code this} object, create a new value instance using {@link DoubleRangeBuilder}.
     * @param value The {@code high} attribute value for the new instance
     * @return A modified copy of {@code this} object
     */
    public final ImmutableDoubleRange withHigh(double value) {
      if (Double.doubleToLongBits(this.high) == Double.doubleToLongBits(value)) {
        return this;
      }
      return new ImmutableDoubleRange(this.low, value);
    }

    /**
     * This instance is equal to all instances of {@code ImmutableDoubleRange} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof ImmutableDoubleRange
          && equalTo((ImmutableDoubleRange) another);
    }

    private boolean equalTo(ImmutableDoubleRange another) {
      // The same bit rule as in the with-methods keeps equals consistent with Double.hashCode.
      return Double.doubleToLongBits(low) == Double.doubleToLongBits(another.low)
          && Double.doubleToLongBits(high) == Double.doubleToLongBits(another.high);
    }

    /**
     * Computes a hash code from attributes: {@code low}, {@code high}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      // Mixes the fields as h = h*33 + field, starting from 5381.
      int h = 5381;
      h += (h << 5) + Double.hashCode(low);
      h += (h << 5) + Double.hashCode(high);
      return h;
    }

    /**
     * Prints the immutable value {@code DoubleRange} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      return "DoubleRange{"
          + "low=" + low
          + ", high=" + high
          + "}";
    }

    /**
     * Creates an immutable copy of a {@link DoubleRange} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable DoubleRange instance
     */
    public static DoubleRange copyOf(DoubleRange instance) {
      // An instance that is already immutable is shared, not copied.
      if (instance instanceof ImmutableDoubleRange) {
        return (ImmutableDoubleRange) instance;
      }
      return new DoubleRangeBuilder()
          .from(instance)
          .build();
    }
  }
}
