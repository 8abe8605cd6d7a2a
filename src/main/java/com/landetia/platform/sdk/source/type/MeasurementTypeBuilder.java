package com.landetia.platform.sdk.source.type;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.io.ObjectStreamException;
import java.time.Duration;
import java.time.OffsetTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;
import javax.validation.constraints.NotNull;

/**
 * Builds instances of type {@link MeasurementType MeasurementType}.
 * Initialize attributes and then invoke the {@link #build()} method to create an
 * immutable instance.
 * <p><em>Builder is not thread-safe and generally should not be stored in a field or collection,
 * but instead used immediately to create instances.</em>
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class MeasurementTypeBuilder {
  /**
   * Each required attribute owns one bit; a set bit means the attribute has not been initialized
   * yet, and build() refuses to run while any bit remains.
   */
  private static final long INIT_BIT_CONTENT_TYPE = 0x1L;
  private static final long INIT_BIT_PARAMETER = 0x2L;
  private static final long INIT_BIT_STATISTIC = 0x4L;
  private static final long INIT_BIT_UNIT = 0x8L;
  private static final long INIT_BIT_PERIOD = 0x10L;
  /**
   * 0x1f is the five required bits together (0x1 | 0x2 | 0x4 | 0x8 | 0x10), so a fresh builder
   * starts with every required attribute marked as missing.
   */
  private long initBits = 0x1f;

  private @Nullable String contentType;
  private @Nullable @NotNull ParameterType parameter;
  private @Nullable @NotNull StatisticType statistic;
  private @Nullable @NotNull UnitType unit;
  private @Nullable @NotNull Duration period;
  private @Nullable OffsetTime periodStartTime;
  private @Nullable Double height;
  private @Nullable String specialValueCorrelationKey;
  private Map<String, Object> metadata = new LinkedHashMap<>();
  private @Nullable String id;

  /**
   * Creates a builder for {@link MeasurementType MeasurementType} instances.
   */
  public MeasurementTypeBuilder() {
  }

  /**
   * Fill a builder with attribute values from the provided {@code DataType} instance. Regular attribute values will be replaced with those from the given instance. Absent optional values will not replace present values. Collection elements and entries will be added, not replaced.
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementTypeBuilder from(DataType instance) {
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }

  /**
   * Fill a builder with attribute values from the provided {@code MeasurementType} instance. Regular attribute values will be replaced with those from the given instance. Absent optional values will not replace present values. Collection elements and entries will be added, not replaced.
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementTypeBuilder from(MeasurementType instance) {
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }

  /**
   * Shared copy logic for both public overloads. The local bits, not initBits, track which
   * attributes shared by DataType and MeasurementType were already copied: 0x2 for contentType and
   * 0x1 for metadata. This keeps an object that is both types from having its contentType set
   * twice or its metadata entries added twice.
   */
  private void from(Object object) {
    // Starts at zero on every call, so the guards below only suppress a second copy within this
    // one call, never across calls.
    long bits = 0;
    if (object instanceof DataType) {
      DataType instance = (DataType) object;
      if ((bits & 0x2L) == 0) {
        contentType(instance.getContentType());
        bits |= 0x2L;
      }
      if ((bits & 0x1L) == 0) {
        // Adds to the existing metadata instead of replacing it; entries with the same key are
        // overwritten by the source's values.
        putAllMetadata(instance.getMetadata());
        bits |= 0x1L;
      }
      // A null id from the source leaves any id already set in the builder unchanged.
      @Nullable String idValue = instance.getId();
      if (idValue != null) {
        id(idValue);
      }
    }
    if (object instanceof MeasurementType) {
      MeasurementType instance = (MeasurementType) object;
      // Statistic, unit, period and parameter are copied without a null check; a null from the
      // source getter fails in the setter's requireNonNull.
      statistic(instance.getStatistic());
      unit(instance.getUnit());
      period(instance.getPeriod());
      if ((bits & 0x1L) == 0) {
        putAllMetadata(instance.getMetadata());
        bits |= 0x1L;
      }
      // An empty optional is skipped, so it does not clear a value that was set earlier; the same
      // applies to periodStartTime below.
      @NotNull Optional<String> specialValueCorrelationKeyOptional = instance.getSpecialValueCorrelationKey();
      if (specialValueCorrelationKeyOptional.isPresent()) {
        specialValueCorrelationKey(specialValueCorrelationKeyOptional);
      }
      parameter(instance.getParameter());
      @NotNull Optional<OffsetTime> periodStartTimeOptional = instance.getPeriodStartTime();
      if (periodStartTimeOptional.isPresent()) {
        periodStartTime(periodStartTimeOptional);
      }
      if ((bits & 0x2L) == 0) {
        contentType(instance.getContentType());
        bits |= 0x2L;
      }
      @Nullable Double heightValue = instance.getHeight();
      if (heightValue != null) {
        height(heightValue);
      }
    }
  }

  /**
   * Initializes the value for the {@link MeasurementType#getContentType() contentType} attribute.
   * @param contentType The value for contentType 
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementTypeBuilder contentType(String contentType) {
    // Clearing the bit marks contentType as initialized. The other required setters clear their
    // own bits in the same way.
    this.contentType = Objects.requireNonNull(contentType, "contentType");
    initBits &= ~INIT_BIT_CONTENT_TYPE;
    return this;
  }

  /**
   * Initializes the value for the {@link MeasurementType#getParameter() parameter} attribute.
   * @param parameter The value for parameter 
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementTypeBuilder parameter(@NotNull ParameterType parameter) {
    this.parameter = Objects.requireNonNull(parameter, "parameter");
    initBits &= ~INIT_BIT_PARAMETER;
    return this;
  }

  /**
   * Initializes the value for the {@link MeasurementType#getStatistic() statistic} attribute.
   * @param statistic The value for statistic 
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementTypeBuilder statistic(@NotNull StatisticType statistic) {
    this.statistic = Objects.requireNonNull(statistic, "statistic");
    initBits &= ~INIT_BIT_STATISTIC;
    return this;
  }

  /**
   * Initializes the value for the {@link MeasurementType#getUnit() unit} attribute.
   * @param unit The value for unit 
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementTypeBuilder unit(@NotNull UnitType unit) {
    this.unit = Objects.requireNonNull(unit, "unit");
    initBits &= ~INIT_BIT_UNIT;
    return this;
  }

  /**
   * Initializes the value for the {@link MeasurementType#getPeriod() period} attribute.
   * @param period The value for period 
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementTypeBuilder period(@NotNull Duration period) {
    this.period = Objects.requireNonNull(period, "period");
    initBits &= ~INIT_BIT_PERIOD;
    return this;
  }

  /**
   * Initializes the optional value {@link MeasurementType#getPeriodStartTime() periodStartTime} to periodStartTime.
   * @param periodStartTime The value for periodStartTime
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementTypeBuilder periodStartTime(OffsetTime periodStartTime) {
    // Optional attribute, so no init bit is involved; calling this is never needed for build() to
    // succeed.
    this.periodStartTime = Objects.requireNonNull(periodStartTime, "periodStartTime");
    return this;
  }

  /**
   * Initializes the optional value {@link MeasurementType#getPeriodStartTime() periodStartTime} to periodStartTime.
   * @param periodStartTime The value for periodStartTime
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementTypeBuilder periodStartTime(Optional<? extends OffsetTime> periodStartTime) {
    // An empty Optional resets the attribute to absent, unlike from(), which skips empty
    // optionals.
    this.periodStartTime = periodStartTime.orElse(null);
    return this;
  }

  /**
   * Initializes the value for the {@link MeasurementType#getHeight() height} attribute.
   * @param height The value for height (can be {@code null})
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementTypeBuilder height(@com.landetia.platform.sdk.internal.immutables.Nullable Double height) {
    // Null is accepted and clears any height set earlier.
    this.height = height;
    return this;
  }

  /**
   * Initializes the optional value {@link MeasurementType#getSpecialValueCorrelationKey() specialValueCorrelationKey} to specialValueCorrelationKey.
   * @param specialValueCorrelationKey The value for specialValueCorrelationKey
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementTypeBuilder specialValueCorrelationKey(String specialValueCorrelationKey) {
    this.specialValueCorrelationKey = Objects.requireNonNull(specialValueCorrelationKey, "specialValueCorrelationKey");
    return this;
  }

  /**
   * Initializes the optional value {@link MeasurementType#getSpecialValueCorrelationKey() specialValueCorrelationKey} to specialValueCorrelationKey.
   * @param specialValueCorrelationKey The value for specialValueCorrelationKey
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementTypeBuilder specialValueCorrelationKey(Optional<String> specialValueCorrelationKey) {
    this.specialValueCorrelationKey = specialValueCorrelationKey.orElse(null);
    return this;
  }

  /**
   * Put one entry to the {@link MeasurementType#getMetadata() metadata} map.
   * @param key The key in the metadata map
   * @param value The associated value in the metadata map
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementTypeBuilder putMetadata(String key, Object value) {
    // Null keys and values are rejected. A duplicate key replaces the earlier value, and the first
    // insertion order is kept because the map is a LinkedHashMap.
    this.metadata.put(
        Objects.requireNonNull(key, "metadata key"),
        Objects.requireNonNull(value, "metadata value"));
    return this;
  }

  /**
   * Put one entry to the {@link MeasurementType#getMetadata() metadata} map. Nulls are not permitted
   * @param entry The key and value entry
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementTypeBuilder putMetadata(Map.Entry<String, ? extends Object> entry) {
    String k = entry.getKey();
    Object v = entry.getValue();
    this.metadata.put(
        Objects.requireNonNull(k, "metadata key"),
        Objects.requireNonNull(v, "metadata value"));
    return this;
  }

  /**
   * Sets or replaces all mappings from the specified map as entries for the {@link MeasurementType#getMetadata() metadata} map. Nulls are not permitted
   * @param entries The entries that will be put into the metadata map
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementTypeBuilder metadata(Map<String, ? extends Object> entries) {
    // The old entries are cleared first, so a null entry in the new map leaves the builder with
    // only the entries put before the failure.
    this.metadata.clear();
    return putAllMetadata(entries);
  }

  /**
   * Put all mappings from the specified map as entries to {@link MeasurementType#getMetadata() metadata} map. Nulls are not permitted
   * @param entries The entries that will be added to the metadata map
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementTypeBuilder putAllMetadata(Map<String, ? extends Object> entries) {
    // If a null key or value is hit partway, the entries before it stay in the builder and the
    // exception is thrown.
    for (Map.Entry<String, ? extends Object> e : entries.entrySet()) {
      String k = e.getKey();
      Object v = e.getValue();
      this.metadata.put(
          Objects.requireNonNull(k, "metadata key"),
          Objects.requireNonNull(v, "metadata value"));
    }
    return this;
  }

  /**
   * Initializes the value for the {@link MeasurementType#getId() id} attribute.
   * @param id The value for id (can be {@code null})
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final MeasurementTypeBuilder id(@com.landetia.platform.sdk.internal.immutables.Nullable String id) {
    this.id = id;
    return this;
  }

  /**
   * Clears the builder and resets its contained values to the default
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public MeasurementTypeBuilder clear() {
    // Resets every required bit, so after clear() the builder needs all five required attributes
    // again.
    initBits = 0x1f;
    contentType = null;
    parameter = null;
    statistic = null;
    unit = null;
    period = null;
    periodStartTime = null;
    height = null;
    specialValueCorrelationKey = null;
    metadata.clear();
    id = null;
    return this;
  }

  /**
   * Builds a new {@link MeasurementType MeasurementType}.
   * @return An immutable instance of MeasurementType
   * @throws IllegalStateException if any required attributes are missing
   */
  public MeasurementType build() {
    // Any remaining bit means a required setter was never called; the message lists each one that
    // is missing.
    if (initBits != 0) {
      throw new IllegalStateException(formatRequiredAttributesMessage());
    }
    // The metadata is copied into an unmodifiable map, so later changes to the builder do not
    // reach the built instance. Nulls are not checked again because the put methods already reject
    // them.
    return ImmutableMeasurementType.validate(new ImmutableMeasurementType(
        contentType,
        parameter,
        statistic,
        unit,
        period,
        periodStartTime,
        height,
        specialValueCorrelationKey,
        createUnmodifiableMap(false, false, metadata),
        id));
  }

  /**
   * Names are listed in bit order; for example, initBits 0x14 gives [statistic, period].
   */
  private String formatRequiredAttributesMessage() {
    List<String> attributes = new ArrayList<>();
    if ((initBits & INIT_BIT_CONTENT_TYPE) != 0) attributes.add("contentType");
    if ((initBits & INIT_BIT_PARAMETER) != 0) attributes.add("parameter");
    if ((initBits & INIT_BIT_STATISTIC) != 0) attributes.add("statistic");
    if ((initBits & INIT_BIT_UNIT) != 0) attributes.add("unit");
    if ((initBits & INIT_BIT_PERIOD) != 0) attributes.add("period");
    return "Cannot build MeasurementType, some of required attributes are not set " + attributes;
  }

  /**
   * An immutable implementation of {@link MeasurementType}.
   * <p>Use {@link MeasurementTypeBuilder} to create immutable instances.
   */
  @CheckReturnValue
  @Immutable
  static final class ImmutableMeasurementType implements MeasurementType {
    private final String contentType;
    private final @NotNull ParameterType parameter;
    private final @NotNull StatisticType statistic;
    private final @NotNull UnitType unit;
    private final @NotNull Duration period;
    private final @Nullable OffsetTime periodStartTime;
    private final @com.landetia.platform.sdk.internal.immutables.Nullable Double height;
    private final @Nullable String specialValueCorrelationKey;
    private final Map<String, Object> metadata;
    private final @com.landetia.platform.sdk.internal.immutables.Nullable String id;
    private static final long serialVersionUID = 1L;

    private ImmutableMeasurementType(
        String contentType,
        @NotNull ParameterType parameter,
        @NotNull StatisticType statistic,
        @NotNull UnitType unit,
        @NotNull Duration period,
        @Nullable OffsetTime periodStartTime,
        @com.landetia.platform.sdk.internal.immutables.Nullable Double height,
        @Nullable String specialValueCorrelationKey,
        Map<String, Object> metadata,
        @com.landetia.platform.sdk.internal.immutables.Nullable String id) {
      this.contentType = contentType;
      this.parameter = parameter;
      this.statistic = statistic;
      this.unit = unit;
      this.period = period;
      this.periodStartTime = periodStartTime;
      this.height = height;
      this.specialValueCorrelationKey = specialValueCorrelationKey;
      this.metadata = metadata;
      this.id = id;
    }

    /**
     * Sets every field to null; no visible code path calls it, and a resulting instance would fail
     * in equals and hashCode on contentType.
     */
    private ImmutableMeasurementType() {
      this.contentType = null;
      this.parameter = null;
      this.statistic = null;
      this.unit = null;
      this.period = null;
      this.periodStartTime = null;
      this.height = null;
      this.specialValueCorrelationKey = null;
      this.metadata = null;
      this.id = null;
    }

    /**
     * Content type of data points.
     * @return The value of the {@code contentType} attribute
     */
    @Override
    public String getContentType() {
      return contentType;
    }

    /**
     * Parameter of data points 
     * @return The value of the {@code parameter} attribute
     */
    @Override
    public @NotNull ParameterType getParameter() {
      return parameter;
    }

    /**
     * Statistic of data points aggregated over the period
     * @return The value of the {@code statistic} attribute
     */
    @Override
    public @NotNull StatisticType getStatistic() {
      return statistic;
    }

    /**
     * Unit of data points unit
     * @return The value of the {@code unit} attribute
     */
    @Override
    public @NotNull UnitType getUnit() {
      return unit;
    }

    /**
     * Period of data points.
     * @return The value of the {@code period} attribute
     */
    @Override
    public @NotNull Duration getPeriod() {
      return period;
    }

    /**
     * Offset from beginning of a day for data points.
     * This is used when measurements should start at particular time such as for daily aggregated data,
     * measurement starting at midnight is aggregated statistically over times from that midnight to one day forward.
     * @return The value of the {@code periodStartTime} attribute
     */
    @Override
    public @NotNull Optional<OffsetTime> getPeriodStartTime() {
      return Optional.ofNullable(periodStartTime);
    }

    /**
     * Height (unit: [m]) above the ground level of station where measurement is done or where data points represent.
     * @return The value of the {@code height} attribute
     */
    @Override
    public @com.landetia.platform.sdk.internal.immutables.Nullable Double getHeight() {
      return height;
    }

    /**
     * @return The value of the {@code specialValueCorrelationKey} attribute
     */
    @Override
    public @NotNull Optional<String> getSpecialValueCorrelationKey() {
      return Optional.ofNullable(specialValueCorrelationKey);
    }

    /**
     * @return The value of the {@code metadata} attribute
     */
    @Override
    public Map<String, Object> getMetadata() {
      return metadata;
    }

    /**
     * Identifies type in external system
     * @return The value of the {@code id} attribute
     */
    @Override
    public @com.landetia.platform.sdk.internal.immutables.Nullable String getId() {
      return id;
    }

    /**
     * Copy the current immutable object by setting a value for the {@link MeasurementType#getContentType() contentType} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for contentType
     * @return A modified copy of {@code this} object
     */
    public final ImmutableMeasurementType withContentType(String value) {
      // The comparison is made before the null check and uses contentType.equals, so a null value
      // compares as unequal and is then rejected by requireNonNull.
      if (this.contentType.equals(value)) return this;
      String newValue = Objects.requireNonNull(value, "contentType");
      return validate(new ImmutableMeasurementType(newValue, this.parameter, this.statistic, this.unit, this.period, this.periodStartTime, this.height, this.specialValueCorrelationKey, this.metadata, this.id));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link MeasurementType#getParameter() parameter} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for parameter
     * @return A modified copy of {@code this} object
     */
    public final ImmutableMeasurementType withParameter(@NotNull ParameterType value) {
      // Identity comparison only. An equal but distinct value still produces a new, revalidated
      // copy.
      if (this.parameter == value) return this;
      @NotNull ParameterType newValue = Objects.requireNonNull(value, "parameter");
      return validate(new ImmutableMeasurementType(this.contentType, newValue, this.statistic, this.unit, this.period, this.periodStartTime, this.height, this.specialValueCorrelationKey, this.metadata, this.id));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link MeasurementType#getStatistic() statistic} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for statistic
     * @return A modified copy of {@code this} object
     */
    public final ImmutableMeasurementType withStatistic(@NotNull StatisticType value) {
      if (this.statistic == value) return this;
      @NotNull StatisticType newValue = Objects.requireNonNull(value, "statistic");
      return validate(new ImmutableMeasurementType(this.contentType, this.parameter, newValue, this.unit, this.period, this.periodStartTime, this.height, this.specialValueCorrelationKey, this.metadata, this.id));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link MeasurementType#getUnit() unit} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for unit
     * @return A modified copy of {@code this} object
     */
    public final ImmutableMeasurementType withUnit(@NotNull UnitType value) {
      if (this.unit == value) return this;
      @NotNull UnitType newValue = Objects.requireNonNull(value, "unit");
      return validate(new ImmutableMeasurementType(this.contentType, this.parameter, this.statistic, newValue, this.period, this.periodStartTime, this.height, this.specialValueCorrelationKey, this.metadata, this.id));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link MeasurementType#getPeriod() period} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for period
     * @return A modified copy of {@code this} object
     */
    public final ImmutableMeasurementType withPeriod(@NotNull Duration value) {
      if (this.period == value) return this;
      @NotNull Duration newValue = Objects.requireNonNull(value, "period");
      return validate(new ImmutableMeasurementType(this.contentType, this.parameter, this.statistic, this.unit, newValue, this.periodStartTime, this.height, this.specialValueCorrelationKey, this.metadata, this.id));
    }

    /**
     * Copy the current immutable object by setting a present value for the optional {@link MeasurementType#getPeriodStartTime() periodStartTime} attribute.
     * A shallow reference equality check on the underlying value is used to prevent copying of the same value by returning {@code this}.
     * @param value The value for periodStartTime
     * @return A modified copy of {@code this} object
     */
    public final ImmutableMeasurementType withPeriodStartTime(OffsetTime value) {
      // The null check runs first, so passing null throws even when the current value is absent.
      OffsetTime newValue = Objects.requireNonNull(value, "periodStartTime");
      if (this.periodStartTime == newValue) return this;
      return validate(new ImmutableMeasurementType(this.contentType, this.parameter, this.statistic, this.unit, this.period, newValue, this.height, this.specialValueCorrelationKey, this.metadata, this.id));
    }

    /**
     * Copy the current immutable object by setting an optional value for the {@link MeasurementType#getPeriodStartTime() periodStartTime} attribute.
     * A shallow reference equality check on the underlying value is used to prevent copying of the same value by returning {@code this}.
     * @param optional An optional value for periodStartTime
     * @return A modified copy of {@code this} object
     */
    public final ImmutableMeasurementType withPeriodStartTime(Optional<? extends OffsetTime> optional) {
      OffsetTime value = optional.orElse(null);
      // An empty Optional on an instance that already has no start time returns this.
      if (this.periodStartTime == value) return this;
      return validate(new ImmutableMeasurementType(this.contentType, this.parameter, this.statistic, this.unit, this.period, value, this.height, this.specialValueCorrelationKey, this.metadata, this.id));
    }

    /**
     * Copy the current immutable object by setting a <i>nullable</i> value for the {@link MeasurementType#getHeight() height} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for height (can be {@code null})
     * @return A modified copy of {@code this} object
     */
    public final ImmutableMeasurementType withHeight(@com.landetia.platform.sdk.internal.immutables.Nullable Double value) {
      if (Objects.equals(this.height, value)) return this;
      return validate(new ImmutableMeasurementType(this.contentType, this.parameter, this.statistic, this.unit, this.period, this.periodStartTime, value, this.specialValueCorrelationKey, this.metadata, this.id));
    }

    /**
     * Copy the current immutable object by setting a present value for the optional {@link MeasurementType#getSpecialValueCorrelationKey() specialValueCorrelationKey} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value The value for specialValueCorrelationKey
     * @return A modified copy of {@code this} object
     */
    public final ImmutableMeasurementType withSpecialValueCorrelationKey(String value) {
      String newValue = Objects.requireNonNull(value, "specialValueCorrelationKey");
      if (Objects.equals(this.specialValueCorrelationKey, newValue)) return this;
      return validate(new ImmutableMeasurementType(this.contentType, this.parameter, this.statistic, this.unit, this.period, this.periodStartTime, this.height, newValue, this.metadata, this.id));
    }

    /**
     * Copy the current immutable object by setting an optional value for the {@link MeasurementType#getSpecialValueCorrelationKey() specialValueCorrelationKey} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param optional An optional value for specialValueCorrelationKey
     * @return A modified copy of {@code this} object
     */
    public final ImmutableMeasurementType withSpecialValueCorrelationKey(Optional<String> optional) {
      String value = optional.orElse(null);
      if (Objects.equals(this.specialValueCorrelationKey, value)) return this;
      return validate(new ImmutableMeasurementType(this.contentType, this.parameter, this.statistic, this.unit, this.period, this.periodStartTime, this.height, value, this.metadata, this.id));
    }

    /**
     * Copy the current immutable object by replacing the {@link MeasurementType#getMetadata() metadata} map with the specified map.
     * Nulls are not permitted as keys or values.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param entries The entries to be added to the metadata map
     * @return A modified copy of {@code this} object
     */
    public final ImmutableMeasurementType withMetadata(Map<String, ? extends Object> entries) {
      // Only the identical map object short-circuits. Any other map is copied, with nulls
      // rejected.
      if (this.metadata == entries) return this;
      Map<String, Object> newValue = createUnmodifiableMap(true, false, entries);
      return validate(new ImmutableMeasurementType(this.contentType, this.parameter, this.statistic, this.unit, this.period, this.periodStartTime, this.height, this.specialValueCorrelationKey, newValue, this.id));
    }

    /**
     * Copy the current immutable object by setting a <i>nullable</i> value for the {@link MeasurementType#getId() id} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for id (can be {@code null})
     * @return A modified copy of {@code this} object
     */
    public final ImmutableMeasurementType withId(@com.landetia.platform.sdk.internal.immutables.Nullable String value) {
      if (Objects.equals(this.id, value)) return this;
      return validate(new ImmutableMeasurementType(this.contentType, this.parameter, this.statistic, this.unit, this.period, this.periodStartTime, this.height, this.specialValueCorrelationKey, this.metadata, value));
    }

    /**
     * This instance is equal to all instances of {@code ImmutableMeasurementType} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof ImmutableMeasurementType
          && equalTo((ImmutableMeasurementType) another);
    }

    private boolean equalTo(ImmutableMeasurementType another) {
      // specialValueCorrelationKey and metadata are left out, so two instances that differ only in
      // those compare as equal; hashCode leaves out the same two attributes to stay consistent.
      return contentType.equals(another.contentType)
          && parameter.equals(another.parameter)
          && statistic.equals(another.statistic)
          && unit.equals(another.unit)
          && period.equals(another.period)
          && Objects.equals(periodStartTime, another.periodStartTime)
          && Objects.equals(height, another.height)
          && Objects.equals(id, another.id);
    }

    /**
     * Computes a hash code from attributes: {@code contentType}, {@code parameter}, {@code statistic}, {@code unit}, {@code period}, {@code periodStartTime}, {@code height}, {@code id}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      // A djb2-style hash: each step computes h*33 + field hash, starting from 5381, with int
      // overflow wrapping silently.
      int h = 5381;
      h += (h << 5) + contentType.hashCode();
      h += (h << 5) + parameter.hashCode();
      h += (h << 5) + statistic.hashCode();
      h += (h << 5) + unit.hashCode();
      h += (h << 5) + period.hashCode();
      h += (h << 5) + Objects.hashCode(periodStartTime);
      h += (h << 5) + Objects.hashCode(height);
      h += (h << 5) + Objects.hashCode(id);
      return h;
    }

    /**
     * Prints the immutable value {@code MeasurementType} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      // Absent optional attributes are left out of the output. specialValueCorrelationKey and
      // metadata are never printed.
      StringBuilder builder = new StringBuilder("MeasurementType");
      builder.append("{");
      builder.append("contentType=").append(contentType);
      builder.append(", ");
      builder.append("parameter=").append(parameter);
      builder.append(", ");
      builder.append("statistic=").append(statistic);
      builder.append(", ");
      builder.append("unit=").append(unit);
      builder.append(", ");
      builder.append("period=").append(period);
      if (periodStartTime != null) {
        builder.append(", ");
        builder.append("periodStartTime=").append(periodStartTime);
      }
      if (height != null) {
        builder.append(", ");
        builder.append("height=").append(height);
      }
      if (id != null) {
        builder.append(", ");
        builder.append("id=").append(id);
      }
      return builder.append("}").toString();
    }

    private static ImmutableMeasurementType validate(ImmutableMeasurementType instance) {
      instance.check();
      return instance;
    }

    /**
     * Creates an immutable copy of {@link MeasurementType MeasurementType} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable MeasurementType instance
     */
    public static MeasurementType copyOf(MeasurementType instance) {
      // An existing immutable instance is returned as-is, because it was already validated when it
      // was built.
      if (instance instanceof ImmutableMeasurementType) {
        return (ImmutableMeasurementType) instance;
      }
      return new MeasurementTypeBuilder()
          .from(instance)
          .build();
    }

    /**
     * Runs check() again on deserialized objects, so a stream cannot create an instance that skips
     * validation.
     */
    private Object readResolve() throws ObjectStreamException {
      return validate(this);
    }
  }

  /** Creates an unmodifiable copy of the given map
   * @param <K> The key type
   * @param <V> The value type
   * @param checkNulls To check nulls
   * @param skipNulls To skip nulls
   * @param map The map
   * @return Unmodifiable map */
  private static <K, V> Map<K, V> createUnmodifiableMap(boolean checkNulls, boolean skipNulls, Map<? extends K, ? extends V> map) {
    // Zero or one entries use the shared empty map or a singleton map. This avoids allocating a
    // LinkedHashMap, and the result is still unmodifiable.
    switch (map.size()) {
    case 0: return Collections.emptyMap();
    case 1: {
      Map.Entry<? extends K, ? extends V> e = map.entrySet().iterator().next();
      K k = e.getKey();
      V v = e.getValue();
      if (checkNulls) {
        Objects.requireNonNull(k, "key");
        Objects.requireNonNull(v, "value");
      }
      // With skipNulls, a single entry that has a null key or value gives an empty map instead of
      // a singleton holding the null.
      if (skipNulls && (k == null || v == null)) {
        return Collections.emptyMap();
      }
      return Collections.singletonMap(k, v);
    }
    default: {
      Map<K, V> linkedMap = new LinkedHashMap<>(map.size());
      // skipNulls wins over checkNulls, so if both are true, null entries are dropped instead of
      // rejected.
      if (skipNulls || checkNulls) {
        for (Map.Entry<? extends K, ? extends V> e : map.entrySet()) {
          K k = e.getKey();
          V v = e.getValue();
          if (skipNulls) {
            if (k == null || v == null) continue;
          } else if (checkNulls) {
            Objects.requireNonNull(k, "key");
            Objects.requireNonNull(v, "value");
          }
          linkedMap.put(k, v);
        }
      } else {
        // With neither flag set, the map is copied as-is, including any nulls, and insertion order
        // is kept.
        linkedMap.putAll(map);
      }
      return Collections.unmodifiableMap(linkedMap);
    }
    }
  }
}
