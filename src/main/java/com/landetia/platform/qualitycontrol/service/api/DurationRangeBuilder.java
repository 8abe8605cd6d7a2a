package com.landetia.platform.qualitycontrol.service.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Builder for {@link DurationRange}
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class DurationRangeBuilder {
  /**
   * Each required attribute owns one bit. 0x3 means both are still unset, and a setter clears its
   * bit.
   */
  private static final long INIT_BIT_LOW = 0x1L;
  private static final long INIT_BIT_HIGH = 0x2L;
  private long initBits = 0x3L;

  private @Nullable Duration low;
  private @Nullable Duration high;

  /**
   * Fill a builder with attribute values from the provided {@code DurationRange} instance.
   * Regular attribute values will be replaced with those from the given instance.
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final DurationRangeBuilder from(DurationRange instance) {
    Objects.requireNonNull(instance, "instance");
    low(instance.getLow());
    high(instance.getHigh());
    return this;
  }

  /**
   * Initializes the value for the{@link DurationRange#getLow() low} attribute.
   * @param low The value for low 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("low")
  @CanIgnoreReturnValue 
  public final DurationRangeBuilder low(Duration low) {
    // Rejects null here, so a built range never holds a null bound.
    this.low = Objects.requireNonNull(low, "low");
    initBits &= ~INIT_BIT_LOW;
    return this;
  }

  /**
   * Initializes the value for the{@link DurationRange#getHigh() high} attribute.
   * @param high The value for high 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("high")
  @CanIgnoreReturnValue 
  public final DurationRangeBuilder high(Duration high) {
    this.high = Objects.requireNonNull(high, "high");
    initBits &= ~INIT_BIT_HIGH;
    return this;
  }

  /**
   * Clears the builder so that it could be reused to reinitialize from scratch.
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public DurationRangeBuilder clear() {
    initBits = 0x3L;
    // Resets the bits together with the values, so build fails until both values are set again.
    low = null;
    high = null;
    return this;
  }

  /**
   * Builds a new {@link DurationRange}.
   * @return An immutable instance of DurationRange
   * @throws java.lang.IllegalStateException if any required attributes are missing
   */
  public DurationRange build() {
    // A bit still set means an attribute was never given, so build throws instead of building with
    // null.
    if (initBits != 0) {
      throw new IllegalStateException(formatRequiredAttributesMessage());
    }
    return new ImmutableDurationRange(low, high);
  }

  private String formatRequiredAttributesMessage() {
    List<String> attributes = new ArrayList<>();
    // Lists each missing attribute, e.g. initBits 0x1 gives "[low]".
    if ((initBits & INIT_BIT_LOW) != 0) attributes.add("low");
    if ((initBits & INIT_BIT_HIGH) != 0) attributes.add("high");
    return "Cannot build DurationRange, some of required attributes are not set " + attributes;
  }

  /**
   * Immutable implementation of {@link DurationRange}.
   * <p>
   * Use {@link DurationRangeBuilder} to create immutable instances.
   */
  @CheckReturnValue
  @Immutable
  static final class ImmutableDurationRange implements DurationRange, Serializable {
    private final Duration low;
    private final Duration high;
    private static final long serialVersionUID = 1L;

    /**
     * Private and unused in the shown code. An instance made through it would throw in equals and
     * hashCode because of the null fields.
     */
    private ImmutableDurationRange() {
      this.low = null;
      this.high = null;
    }

    private ImmutableDurationRange(Duration low, Duration high) {
      this.low = low;
      this.high = high;
    }

    /**
     * @return The value of the {@code low} attribute
     */
    @JsonProperty("low")
    @Override
    public Duration getLow() {
      return low;
    }

    /**
     * @return The value of the {@code high} attribute
     */
    @JsonProperty("high")
    @Override
    public Duration getHigh() {
      return high;
    }

    /**
     * Copy of the current {@code DurationRange} with a new value for the {@link DurationRange#getLow() low} attribute.
     * To mutate {@code this} object, create a new value instance using {@link DurationRangeBuilder}.
     * @param value The {@code low} attribute value for the new instance
     * @return A modified copy of {@code this} object
     */
    public final ImmutableDurationRange withLow(Duration value) {
      // An identity check only. An equal but distinct Duration still produces a new instance.
      if (this.low == value) return this;
      // Null is rejected only after the identity check, so a null argument throws here.
      Duration newValue = Objects.requireNonNull(value, "low");
      return new ImmutableDurationRange(newValue, this.high);
    }

    /**
     * Copy of the current {@code DurationRange} with a new value for the {@link DurationRange#getHigh() high} attribute.
     * To mutate {@code this} object, create a new value instance using {@link DurationRangeBuilder}.
     * @param value The {@code high} attribute value for the new instance
     * @return A modified copy of {@code this} object
     */
    public final ImmutableDurationRange withHigh(Duration value) {
      if (this.high == value) return this;
      Duration newValue = Objects.requireNonNull(value, "high");
      return new ImmutableDurationRange(this.low, newValue);
    }

    /**
     * This instance is equal to all instances of {@code ImmutableDurationRange} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof ImmutableDurationRange
          && equalTo((ImmutableDurationRange) another);
    }

    private boolean equalTo(ImmutableDurationRange another) {
      // Relies on both bounds being non-null, which the builder setters guarantee.
      return low.equals(another.low)
          && high.equals(another.high);
    }

    /**
     * Computes a hash code from attributes: {@code low}, {@code high}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      // Mixes the fields as h = h*33 + field, starting from 5381.
      int h = 5381;
      h += (h << 5) + low.hashCode();
      h += (h << 5) + high.hashCode();
      return h;
    }

    /**
     * Prints the immutable value {@code DurationRange} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      return "DurationRange{"
          + "low=" + low
          + ", high=" + high
          + "}";
    }

    /**
     * Creates an immutable copy of a {@link DurationRange} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable DurationRange instance
     */
    public static DurationRange copyOf(DurationRange instance) {
      // An instance that is already immutable is shared, not copied.
      if (instance instanceof ImmutableDurationRange) {
        return (ImmutableDurationRange) instance;
      }
      return new DurationRangeBuilder()
          .from(instance)
          .build();
    }
  }
}
