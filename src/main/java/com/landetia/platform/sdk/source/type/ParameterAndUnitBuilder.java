package com.landetia.platform.sdk.source.type;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;
import javax.validation.constraints.NotNull;

/**
 * Builds instances of type {@link ParameterAndUnit}.
 * Initialize attributes and then invoke the {@link #build()} method to create an
 * immutable instance.
 * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
 * but instead used immediately to create instances.</em>
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class ParameterAndUnitBuilder {

  /**
   * Each required attribute owns one bit of initBits; a set bit means the attribute has not been
   * given yet.
   */
  private static final long INIT_BIT_PARAMETER = 0x1L;
  private static final long INIT_BIT_UNIT = 0x2L;
  /**
   * Starts as 0x3 (both bits set), so a fresh builder reports both parameter and unit as missing.
   */
  private long initBits = 0x3L;

  private @Nullable @NotNull ParameterType parameter;
  private @Nullable @NotNull UnitType unit;

  /**
   * Fill a builder with attribute values from the provided {@code com.landetia.platform.sdk.source.type.ParameterAndUnit} instance.
   * Regular attribute values will be replaced with those from the given instance.
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final ParameterAndUnitBuilder from(ParameterAndUnit instance) {
    Objects.requireNonNull(instance, "instance");
    parameter(instance.getParameter());
    unit(instance.getUnit());
    return this;
  }

  /**
   * Initializes the value for the {@link ParameterAndUnit#getParameter() parameter} attribute.
   * @param parameter The value for parameter 
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final ParameterAndUnitBuilder parameter(@NotNull ParameterType parameter) {
    this.parameter = Objects.requireNonNull(parameter, "parameter");
    // Clearing the bit marks parameter as set; calling this again keeps the bit clear and only
    // replaces the value.
    initBits &= ~INIT_BIT_PARAMETER;
    return this;
  }

  /**
   * Initializes the value for the {@link ParameterAndUnit#getUnit() unit} attribute.
   * @param unit The value for unit 
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final ParameterAndUnitBuilder unit(@NotNull UnitType unit) {
    this.unit = Objects.requireNonNull(unit, "unit");
    initBits &= ~INIT_BIT_UNIT;
    return this;
  }

  /**
   * Clears the values of all attributes of this builder.
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public ParameterAndUnitBuilder clear() {
    // Restores both missing bits so build() fails again until both setters are called anew.
    initBits = 0x3L;
    parameter = null;
    unit = null;
    return this;
  }

  /**
   * Builds a new {@link ParameterAndUnit ParameterAndUnit}.
   * @return An immutable instance of ParameterAndUnit
   * @throws java.lang.IllegalStateException if any required attributes are missing
   */
  public ParameterAndUnit build() {
    // Any bit still set means a setter was never called; fields may still be null, so building
    // must stop here.
    if (initBits != 0) {
      throw new IllegalStateException(formatRequiredAttributesMessage());
    }
    return ImmutableParameterAndUnit.validate(new ImmutableParameterAndUnit(parameter, unit));
  }

  private String formatRequiredAttributesMessage() {
    List<String> attributes = new ArrayList<>();
    // Lists attributes in bit order, e.g. with initBits 0x2 the message ends in "[unit]".
    if ((initBits & INIT_BIT_PARAMETER) != 0) attributes.add("parameter");
    if ((initBits & INIT_BIT_UNIT) != 0) attributes.add("unit");
    return "Cannot build ParameterAndUnit, some of required attributes are not set " + attributes;
  }

  /**
   * An immutable implementation of {@link ParameterAndUnit}.
   */
  @CheckReturnValue
  @Immutable
  static final class ImmutableParameterAndUnit implements ParameterAndUnit, Serializable {
    private final @NotNull ParameterType parameter;
    private final @NotNull UnitType unit;

    private static final long serialVersionUID = 1L;

    /**
     * No-argument constructor leaves both fields null; build() and the with-methods never use it.
     */
    private ImmutableParameterAndUnit() {
      parameter = null;
      unit = null;
    }

    private ImmutableParameterAndUnit(@NotNull ParameterType parameter, @NotNull UnitType unit) {
      this.parameter = parameter;
      this.unit = unit;
    }

    /**
     * @return The value of the {@code parameter} attribute
     */
    @Override
    public @NotNull ParameterType getParameter() {
      return parameter;
    }

    /**
     * @return The value of the {@code unit} attribute
     */
    @Override
    public @NotNull UnitType getUnit() {
      return unit;
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ParameterAndUnit#getParameter() parameter} attribute.
     * A reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for parameter
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableParameterAndUnit withParameter(@NotNull ParameterType value) {
      // Reference check comes before the null check, so passing the current value returns this
      // without copying; a null value never matches a non-null field and is then rejected.
      if (this.parameter == value) return this;
      @NotNull ParameterType newValue = Objects.requireNonNull(value, "parameter");
      return validate(new ImmutableParameterAndUnit(newValue, this.unit));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ParameterAndUnit#getUnit() unit} attribute.
     * A reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for unit
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableParameterAndUnit withUnit(@NotNull UnitType value) {
      if (this.unit == value) return this;
      @NotNull UnitType newValue = Objects.requireNonNull(value, "unit");
      return validate(new ImmutableParameterAndUnit(this.parameter, newValue));
    }

    /**
     * This instance is equal to all instances of {@code ImmutableParameterAndUnit} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof ImmutableParameterAndUnit
          && equalTo((ImmutableParameterAndUnit) another);
    }

    /**
     * Fields are dereferenced without null checks, relying on every normal construction path
     * having rejected nulls.
     */
    private boolean equalTo(ImmutableParameterAndUnit another) {
      return parameter.equals(another.parameter)
          && unit.equals(another.unit);
    }

    /**
     * Computes a hash code from attributes: {@code parameter}, {@code unit}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      // Hash starts at 5381 and each step does h = h*33 + fieldHash, because h += (h << 5) adds
      // h*32 to h; int overflow simply wraps.
      int h = 5381;
      h += (h << 5) + parameter.hashCode();
      h += (h << 5) + unit.hashCode();
      return h;
    }

    /**
     * Prints the immutable value {@code ParameterAndUnit} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      return "ParameterAndUnit{"
          + "parameter=" + parameter
          + ", unit=" + unit
          + "}";
    }

    private static ImmutableParameterAndUnit validate(ImmutableParameterAndUnit instance) {
      instance.validate();
      return instance;
    }

    /**
     * Creates an immutable copy of a {@link ParameterAndUnit} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable ParameterAndUnit instance
     */
    public static ParameterAndUnit copyOf(ParameterAndUnit instance) {
      // An ImmutableParameterAndUnit is returned as the same object; any other implementation is
      // copied through the builder, which throws if either accessor returns null.
      if (instance instanceof ImmutableParameterAndUnit) {
        return (ImmutableParameterAndUnit) instance;
      }
      return new ParameterAndUnitBuilder()
          .from(instance)
          .build();
    }

    /**
     * Deserialization sends the read object through validate so it gets the same check as built
     * instances.
     */
    private Object readResolve() throws ObjectStreamException {
      return validate(this);
    }
  }
}
