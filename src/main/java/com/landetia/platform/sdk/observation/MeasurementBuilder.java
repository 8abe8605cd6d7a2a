package com.landetia.platform.sdk.observation;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class MeasurementBuilder {
  private static final long INIT_BIT_ID = 0x1L;
  private static final long INIT_BIT_VALUE = 0x2L;
  private static final long INIT_BIT_QUALITY = 0x4L;
  /**
   * One bit per required attribute (id, value, quality); all three start unset, and build()
   * succeeds only once every bit has been cleared.
   */
  private long initBits = 0x7L;

  private String id;
  private double value;
  private Quality quality;

  public final MeasurementBuilder from(Measurement instance) {
    Objects.requireNonNull(instance, "instance");
    id(instance.getId());
    value(((Number) instance.getMeasurementValue()).doubleValue());
    quality(instance.getQuality());
    return this;
  }

  @JsonProperty("id")
  public final MeasurementBuilder id(String id) {
    this.id = Objects.requireNonNull(id, "id");
    initBits &= ~INIT_BIT_ID;
    return this;
  }

  @JsonProperty("value")
  public final MeasurementBuilder value(double value) {
    this.value = value;
    initBits &= ~INIT_BIT_VALUE;
    return this;
  }

  @JsonProperty("quality")
  public final MeasurementBuilder quality(Quality quality) {
    this.quality = Objects.requireNonNull(quality, "quality");
    initBits &= ~INIT_BIT_QUALITY;
    return this;
  }

  public MeasurementBuilder clear() {
    // Resets to the same all-unset mask as a new builder, so a reused builder must have every
    // attribute set again before build().
    initBits = 0x7L;
    id = null;
    value = 0.0;
    quality = null;
    return this;
  }

  /**
   * Builds a new {@link Measurement Measurement }.
   * @return An immutable instance of Measurement
   * @throws java.lang.IllegalStateException if any required attributes are missing
   */
  public Measurement build() {
    // Any remaining bit means a setter was never called; for example, setting only id leaves 0x6,
    // reported as [value, quality].
    if (initBits != 0) {
      throw new IllegalStateException(formatRequiredAttributesMessage());
    }
    return new ImmutableMeasurement(id, value, quality);
  }

  private String formatRequiredAttributesMessage() {
    List<String> attributes = new ArrayList<>();
    if ((initBits & INIT_BIT_ID) != 0) attributes.add("id");
    if ((initBits & INIT_BIT_VALUE) != 0) attributes.add("value");
    if ((initBits & INIT_BIT_QUALITY) != 0) attributes.add("quality");
    return "Cannot build Measurement, some of required attributes are not set " + attributes;
  }

  /**
   * Immutable implementation of {@link Measurement}.
   * <p>
   * Use the static factory method to create immutable instances:
   * {@code ImmutableMeasurement.copyOf(Measurement)}.
   */
  static final class ImmutableMeasurement extends Measurement<Double> {
    private final String id;
    private final double value;
    private final Quality quality;

    private static final long serialVersionUID = 1L;

    /**
     * Leaves every attribute null or zero; such an instance would throw NullPointerException in
     * equals() and hashCode().
     */
    private ImmutableMeasurement() {
      this.id = null;
      this.value = 0.0;
      this.quality = null;
    }

    private ImmutableMeasurement(String id, double value, Quality quality) {
      this.id = id;
      this.value = value;
      this.quality = quality;
    }

    @JsonProperty("id")
    @Override
    public String getId() {
      return id;
    }

    @JsonProperty("value")
    public double getValue() {
      return value;
    }

    @Override
    public Double getMeasurementValue() {
      return value;
    }

    @JsonProperty("quality")
    @Override
    public Quality getQuality() {
      return quality;
    }

    /**
     * Copy the current immutable object by setting a value for the {@link Measurement#getId() id} attribute.
     * @param value A new value for id
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableMeasurement withId(String value) {
      // An unchanged id returns this instance with no allocation; a null argument compares unequal
      // and then fails in requireNonNull.
      if (this.id.equals(value)) return this;
      String newValue = Objects.requireNonNull(value, "id");
      return new ImmutableMeasurement(newValue, this.value, this.quality);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link Measurement#getValue() value} attribute.
     * A value strict bits equality used to compare attribute values.
     * @param value A new value for value
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableMeasurement withValue(double value) {
      // Comparing raw bits makes NaN equal to NaN and 0.0 differ from -0.0, matching equalTo() and
      // hashCode() so equal instances hash alike.
      if (Double.doubleToLongBits(this.value) == Double.doubleToLongBits(value)) return this;
      return new ImmutableMeasurement(this.id, value, this.quality);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link Measurement#getQuality() quality} attribute.
     * @param value A new value for quality
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableMeasurement withQuality(Quality value) {
      // Identity is enough here to skip the copy; a different but equal Quality still produces a
      // new instance.
      if (this.quality == value) return this;
      Quality newValue = Objects.requireNonNull(value, "quality");
      return new ImmutableMeasurement(this.id, this.value, newValue);
    }

    /**
     * This instance is equal to all instances of {@code ImmutableMeasurement} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(Object another) {
      if (this == another) return true;
      return another instanceof ImmutableMeasurement
          && equalTo((ImmutableMeasurement) another);
    }

    private boolean equalTo(ImmutableMeasurement another) {
      // Fields are dereferenced without null checks because the builder path rejects null id and
      // quality.
      return id.equals(another.id)
          && Double.doubleToLongBits(value) == Double.doubleToLongBits(another.value)
          && quality.equals(another.quality);
    }

    /**
     * Computes a hash code from attributes: {@code id}, {@code value}, {@code quality}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      // Mixes the three attributes in a fixed order, so changing the order or the multiplier
      // changes every hash value.
      int h = 31;
      h = h * 17 + id.hashCode();
      h = h * 17 + Double.hashCode(value);
      h = h * 17 + quality.hashCode();
      return h;
    }

    /**
     * Prints the immutable value {@code Measurement} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      return "Measurement{"
          + "id=" + id
          + ", value=" + value
          + ", quality=" + quality
          + "}";
    }

    /**
     * Creates an immutable copy of a {@link Measurement} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable Measurement instance
     */
    public static Measurement copyOf(Measurement instance) {
      // An ImmutableMeasurement is returned as is; anything else is copied through the builder,
      // which throws if the instance has a null id or quality.
      if (instance instanceof ImmutableMeasurement) {
        return (ImmutableMeasurement) instance;
      }
      return new MeasurementBuilder()
          .from(instance)
          .build();
    }

    @Deprecated
    @JsonDeserialize
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE)
    static final class Json extends Measurement<Double> {
      String id;
      double value;
      boolean valueIsSet;
      Quality quality;

      @JsonProperty("id")
      public void setId(String id) {
        this.id = id;
      }

      @JsonProperty("value")
      public void setValue(double value) {
        this.value = value;
        this.valueIsSet = true;
      }

      @JsonProperty("quality")
      public void setQuality(Quality quality) {
        this.quality = quality;
      }

      @Override
      public String getId() { throw new UnsupportedOperationException(); }
      @Override
      public Double getMeasurementValue() { throw new UnsupportedOperationException(); }
      @Override
      public Measurement withQuality(Quality newQuality) { throw new UnsupportedOperationException(); }
      @Override
      public Quality getQuality() { throw new UnsupportedOperationException(); }
    }

    @Deprecated
    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    static ImmutableMeasurement fromJson(Json json) {
      MeasurementBuilder builder = new MeasurementBuilder();
      // Only attributes present in the JSON are passed on, so missing ones leave their bits set
      // and build() reports them by name instead of the builder throwing NullPointerException.
      if (json.id != null) {
        builder.id(json.id);
      }
      // A primitive double can't be null, so the valueIsSet flag is the only way to tell a missing
      // "value" from an explicit 0.0; without it, absent values would silently build as zero.
      if (json.valueIsSet) {
        builder.value(json.value);
      }
      if (json.quality != null) {
        builder.quality(json.quality);
      }
      // The cast holds because build() always constructs an ImmutableMeasurement.
      return (ImmutableMeasurement) builder.build();
    }
  }
}
