package com.landetia.platform.source.service.api;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.landetia.platform.dto.ParameterType;
import com.landetia.platform.dto.StatisticType;
import com.landetia.platform.dto.UnitType;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.time.Duration;
import java.time.OffsetTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;
import javax.validation.constraints.NotNull;

/**
 * Builds instances of type {@link MeasurementAttributes MeasurementAttributes}. Initialize attributes and then invoke
 * the {@link #build()} method to create an immutable instance.
 * <p>
 * <em>Builder is not thread-safe and generally should not be stored in a field or collection, but instead used
 * immediately to create instances.</em>
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class MeasurementAttributesBuilder {
  /**
   * Each required attribute owns one bit of initBits; a setter clears its bit, and build() refuses
   * to run while any bit is still set.
   */
  private static final long INIT_BIT_PARAMETER = 0x1L;
  private static final long INIT_BIT_STATISTIC = 0x2L;
  private static final long INIT_BIT_PERIOD = 0x4L;
  private static final long INIT_BIT_UNIT = 0x8L;
  /**
   * All four required bits start set (0x1 | 0x2 | 0x4 | 0x8 = 0xf). A fifth required attribute
   * would need bit 0x10 and this mask widened to 0x1f.
   */
  private long initBits = 0xfL;

  /**
   * Nullable only while the builder is still filling in; build() makes sure it is set before the
   * immutable instance is created.
   */
  private @Nullable @NotNull ParameterType parameter;
  private @Nullable @NotNull StatisticType statistic;
  private @Nullable @NotNull Duration period;
  private @Nullable OffsetTime periodStartTime;
  private @Nullable @NotNull UnitType unit;
  private @Nullable Double height;

  /**
   * Fill a builder with attribute values from the provided {@code MeasurementAttributes} instance. Regular attribute values will be replaced with those from the given instance.
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementAttributesBuilder from(MeasurementAttributes instance) {
    // Required attributes are copied every time. The optional periodStartTime and height are
    // copied only when present, so an absent value in the source leaves the builder's current
    // value unchanged.
    Objects.requireNonNull(instance, "instance");
    parameter(instance.getParameter());
    statistic(instance.getStatistic());
    period(instance.getPeriod());
    Optional<OffsetTime> periodStartTimeOptional = instance.getPeriodStartTime();
    if (periodStartTimeOptional.isPresent()) {
      periodStartTime(periodStartTimeOptional);
    }
    unit(instance.getUnit());
    Double heightValue = instance.getHeight();
    if (heightValue != null) {
      height(heightValue);
    }
    return this;
  }

  /**
   * Initializes the value for the {@link MeasurementAttributes#getParameter() parameter} attribute.
   * @param parameter The value for parameter 
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementAttributesBuilder parameter(@NotNull ParameterType parameter) {
    this.parameter = Objects.requireNonNull(parameter, "parameter");
    // Marks parameter as set. Setting it again keeps the bit clear and only replaces the value.
    initBits &= ~INIT_BIT_PARAMETER;
    return this;
  }

  /**
   * Initializes the value for the {@link MeasurementAttributes#getStatistic() statistic} attribute.
   * @param statistic The value for statistic 
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementAttributesBuilder statistic(@NotNull StatisticType statistic) {
    this.statistic = Objects.requireNonNull(statistic, "statistic");
    initBits &= ~INIT_BIT_STATISTIC;
    return this;
  }

  /**
   * Initializes the value for the {@link MeasurementAttributes#getPeriod() period} attribute.
   * @param period The value for period 
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementAttributesBuilder period(@NotNull Duration period) {
    this.period = Objects.requireNonNull(period, "period");
    initBits &= ~INIT_BIT_PERIOD;
    return this;
  }

  /**
   * Initializes the optional value {@link MeasurementAttributes#getPeriodStartTime() periodStartTime} to periodStartTime.
   * @param periodStartTime The value for periodStartTime
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementAttributesBuilder periodStartTime(OffsetTime periodStartTime) {
    // Does not touch initBits, because periodStartTime is optional and build() never requires it.
    this.periodStartTime = Objects.requireNonNull(periodStartTime, "periodStartTime");
    return this;
  }

  /**
   * Initializes the optional value {@link MeasurementAttributes#getPeriodStartTime() periodStartTime} to periodStartTime.
   * @param periodStartTime The value for periodStartTime
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementAttributesBuilder periodStartTime(Optional<? extends OffsetTime> periodStartTime) {
    // An empty Optional clears any earlier value back to null.
    this.periodStartTime = periodStartTime.orElse(null);
    return this;
  }

  /**
   * Initializes the value for the {@link MeasurementAttributes#getUnit() unit} attribute.
   * @param unit The value for unit 
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementAttributesBuilder unit(@NotNull UnitType unit) {
    this.unit = Objects.requireNonNull(unit, "unit");
    initBits &= ~INIT_BIT_UNIT;
    return this;
  }

  /**
   * Initializes the value for the {@link MeasurementAttributes#getHeight() height} attribute.
   * @param height The value for height (can be {@code null})
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementAttributesBuilder height(@Nullable Double height) {
    // Null is accepted and clears height; like periodStartTime, it takes no init bit.
    this.height = height;
    return this;
  }

  /**
   * Clears the entire build state.
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public MeasurementAttributesBuilder clear() {
    // Restores all four required bits, so build() fails again until parameter, statistic, period
    // and unit are set again.
    initBits = 0xfL;
    parameter = null;
    statistic = null;
    period = null;
    periodStartTime = null;
    unit = null;
    height = null;
    return this;
  }

  /**
   * Builds a new {@link MeasurementAttributes MeasurementAttributes}.
   * @return An immutable instance of MeasurementAttributes
   * @throws IllegalStateException if any required attributes are missing
   */
  public MeasurementAttributes build() {
    // A non-zero value means at least one required setter was never called; the message lists each
    // missing attribute.
    if (initBits != 0) {
      throw new IllegalStateException(formatRequiredAttributesMessage());
    }
    return ImmutableMeasurementAttributes.validate(new ImmutableMeasurementAttributes(
        parameter,
        statistic,
        period,
        periodStartTime,
        unit,
        height));
  }

  /**
   * Reports missing attributes in a fixed order, for example "[statistic, unit]" when initBits is
   * 0xa.
   */
  private String formatRequiredAttributesMessage() {
    List<String> attributes = new ArrayList<>();
    if ((initBits & INIT_BIT_PARAMETER) != 0) {
      attributes.add("parameter");
    }
    if ((initBits & INIT_BIT_STATISTIC) != 0) {
      attributes.add("statistic");
    }
    if ((initBits & INIT_BIT_PERIOD) != 0) {
      attributes.add("period");
    }
    if ((initBits & INIT_BIT_UNIT) != 0) {
      attributes.add("unit");
    }
    return "Cannot build MeasurementAttributes, some of required attributes are not set " + attributes;
  }

  /**
   * Immutable implementation of {@link MeasurementAttributes}.
   * <p>
   * Use the builder to create immutable instances:
   * {@code new MeasurementAttributesBuilder()}.
   */
  @CheckReturnValue
  @SuppressWarnings("Immutable")
  @Immutable
  static final class ImmutableMeasurementAttributes
      implements MeasurementAttributes, Serializable {
    private final @NotNull ParameterType parameter;
    private final @NotNull StatisticType statistic;
    private final @NotNull Duration period;
    private final @Nullable OffsetTime periodStartTime;
    private final @NotNull UnitType unit;
    private final @Nullable Double height;
    private static final long serialVersionUID = 1L;

    /**
     * Creates all-null fields. Only the builder and copy paths shown here produce usable
     * instances, and those always pass required values.
     */
    private ImmutableMeasurementAttributes() {
      this.parameter = null;
      this.statistic = null;
      this.period = null;
      this.periodStartTime = null;
      this.unit = null;
      this.height = null;
    }

    private ImmutableMeasurementAttributes(
        @NotNull ParameterType parameter,
        @NotNull StatisticType statistic,
        @NotNull Duration period,
        @Nullable OffsetTime periodStartTime,
        @NotNull UnitType unit,
        @Nullable Double height) {
      this.parameter = parameter;
      this.statistic = statistic;
      this.period = period;
      this.periodStartTime = periodStartTime;
      this.unit = unit;
      this.height = height;
    }

    /**
     * @return The value of the {@code parameter} attribute
     */
    @Override
    public @NotNull ParameterType getParameter() {
      return parameter;
    }

    /**
     * @return The value of the {@code statistic} attribute
     */
    @Override
    public @NotNull StatisticType getStatistic() {
      return statistic;
    }

    /**
     * @return The value of the {@code period} attribute
     */
    @Override
    public @NotNull Duration getPeriod() {
      return period;
    }

    /**
     * @return The value of the {@code periodStartTime} attribute
     */
    @Override
    public Optional<OffsetTime> getPeriodStartTime() {
      return Optional.ofNullable(periodStartTime);
    }

    /**
     * @return The value of the {@code unit} attribute
     */
    @Override
    public @NotNull UnitType getUnit() {
      return unit;
    }

    /**
     * @return The value of the {@code height} attribute
     */
    @Nullable
    @Override
    public Double getHeight() {
      return height;
    }

    /**
     * Copy the current immutable object by setting a value for the {@link MeasurementAttributes#getParameter() parameter} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for parameter
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableMeasurementAttributes withParameter(@NotNull ParameterType value) {
      // The reference check comes before the null check, so the same instance returns this without
      // making a copy.
      if (this.parameter == value) return this;
      @NotNull ParameterType newValue = Objects.requireNonNull(value, "parameter");
      return validate(new ImmutableMeasurementAttributes(newValue, this.statistic, this.period, this.periodStartTime, this.unit, this.height));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link MeasurementAttributes#getStatistic() statistic} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for statistic
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableMeasurementAttributes withStatistic(@NotNull StatisticType value) {
      if (this.statistic == value) return this;
      @NotNull StatisticType newValue = Objects.requireNonNull(value, "statistic");
      return validate(new ImmutableMeasurementAttributes(this.parameter, newValue, this.period, this.periodStartTime, this.unit, this.height));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link MeasurementAttributes#getPeriod() period} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for period
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableMeasurementAttributes withPeriod(@NotNull Duration value) {
      if (this.period == value) return this;
      @NotNull Duration newValue = Objects.requireNonNull(value, "period");
      return validate(new ImmutableMeasurementAttributes(this.parameter, this.statistic, newValue, this.periodStartTime, this.unit, this.height));
    }

    /**
     * Copy the current immutable object by setting a present value for the optional {@link MeasurementAttributes#getPeriodStartTime() periodStartTime} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value The value for periodStartTime
     * @return A modified copy of {@code this} object
     */
    public final ImmutableMeasurementAttributes withPeriodStartTime(OffsetTime value) {
      // Unlike the other with-methods, the null check runs first, so null always throws even when
      // the current value is also null.
      OffsetTime newValue = Objects.requireNonNull(value, "periodStartTime");
      if (this.periodStartTime == newValue) return this;
      return validate(new ImmutableMeasurementAttributes(this.parameter, this.statistic, this.period, newValue, this.unit, this.height));
    }

    /**
     * Copy the current immutable object by setting an optional value for the {@link MeasurementAttributes#getPeriodStartTime() periodStartTime} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param optional A value for periodStartTime
     * @return A modified copy of {@code this} object
     */
    public final ImmutableMeasurementAttributes withPeriodStartTime(Optional<? extends OffsetTime> optional) {
      // An empty Optional clears the value. If it is already null, this is returned through the
      // reference check.
      OffsetTime value = optional.orElse(null);
      if (this.periodStartTime == value) return this;
      return validate(new ImmutableMeasurementAttributes(this.parameter, this.statistic, this.period, value, this.unit, this.height));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link MeasurementAttributes#getUnit() unit} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for unit
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableMeasurementAttributes withUnit(@NotNull UnitType value) {
      if (this.unit == value) return this;
      @NotNull UnitType newValue = Objects.requireNonNull(value, "unit");
      return validate(new ImmutableMeasurementAttributes(this.parameter, this.statistic, this.period, this.periodStartTime, newValue, this.height));
    }

    /**
     * Copy the current immutable object by setting a <em>nullable</em> value for the {@link MeasurementAttributes#getHeight() height} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for the nullable height (can be {@code null})
     * @return A modified copy of {@code this} object
     */
    public final ImmutableMeasurementAttributes withHeight(@Nullable Double value) {
      // Height is a boxed Double, so value equality is used here; a reference check would miss
      // equal but separate boxes.
      if (Objects.equals(this.height, value)) return this;
      return validate(new ImmutableMeasurementAttributes(this.parameter, this.statistic, this.period, this.periodStartTime, this.unit, value));
    }

    /**
     * This instance is equal to all instances of {@code ImmutableMeasurementAttributes} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof ImmutableMeasurementAttributes
          && equalTo((ImmutableMeasurementAttributes) another);
    }

    /**
     * Required fields are compared directly because they are never null after build(). The
     * nullable fields go through Objects.equals.
     */
    private boolean equalTo(ImmutableMeasurementAttributes another) {
      return parameter.equals(another.parameter)
          && statistic.equals(another.statistic)
          && period.equals(another.period)
          && Objects.equals(periodStartTime, another.periodStartTime)
          && unit.equals(another.unit)
          && Objects.equals(height, another.height);
    }

    /**
     * Computes a hash code from attributes: {@code parameter}, {@code statistic}, {@code period}, {@code periodStartTime}, {@code unit}, {@code height}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      // Hash of the form h = h*33 + field for each field, in declaration order, starting from
      // 5381. Nullable fields contribute 0 when absent.
      int h = 5381;
      h += (h << 5) + parameter.hashCode();
      h += (h << 5) + statistic.hashCode();
      h += (h << 5) + period.hashCode();
      h += (h << 5) + Objects.hashCode(periodStartTime);
      h += (h << 5) + unit.hashCode();
      h += (h << 5) + Objects.hashCode(height);
      return h;
    }

    /**
     * Prints the immutable value {@code MeasurementAttributes} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder("MeasurementAttributes{");
      builder.append("parameter=").append(parameter);
      builder.append(", ");
      builder.append("statistic=").append(statistic);
      builder.append(", ");
      builder.append("period=").append(period);
      // Absent optional attributes are left out of the text, not printed as null.
      if (periodStartTime != null) {
        builder.append(", ");
        builder.append("periodStartTime=").append(periodStartTime);
      }
      builder.append(", ");
      builder.append("unit=").append(unit);
      if (height != null) {
        builder.append(", ");
        builder.append("height=").append(height);
      }
      return builder.append("}").toString();
    }

    @SuppressWarnings("ArgumentParameterSwap")
    private static ImmutableMeasurementAttributes validate(ImmutableMeasurementAttributes instance) {
      instance.check();
      return instance;
    }

    /**
     * Creates an immutable copy of a {@link MeasurementAttributes} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable MeasurementAttributes instance
     */
    public static MeasurementAttributes copyOf(MeasurementAttributes instance) {
      // Instances that are already immutable are shared rather than copied. Any other
      // implementation goes through the builder, so missing required attributes throw
      // IllegalStateException.
      if (instance instanceof ImmutableMeasurementAttributes) {
        return (ImmutableMeasurementAttributes) instance;
      }
      return new MeasurementAttributesBuilder()
          .from(instance)
          .build();
    }

    /**
     * Sends deserialized objects through validate, since field values read from a stream do not
     * pass through the constructor.
     */
    private Object readResolve() throws ObjectStreamException {
      return validate(this);
    }
  }
}
