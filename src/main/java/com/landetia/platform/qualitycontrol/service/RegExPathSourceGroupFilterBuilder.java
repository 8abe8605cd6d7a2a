package com.landetia.platform.qualitycontrol.service;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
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
 * Builds instances of type {@link RegExPathSourceGroupFilter RegExPathSourceGroupFilter}. Initialize
 * attributes and then invoke the {@link #build()} method to create an
 * immutable instance.
 * <p><em>Builder is not thread-safe and generally should not be stored in a field or collection,
 * but instead used immediately to create instances.</em>
 */
@ParametersAreNonnullByDefault
@JsonTypeName("pathRegexp")
@NotThreadSafe
public final class RegExPathSourceGroupFilterBuilder {
  /**
   * Each required attribute owns one bit; a set bit means the attribute has not been given yet.
   */
  private static final long INIT_BIT_SOURCE_GROUP_PATH_EXPRESSION = 0x1L;
  /**
   * Starts with every required bit set, so build() fails until sourceGroupPathExpression has been
   * assigned.
   */
  private long initBits = 0x1L;

  private @Nullable String sourceGroupPathExpression;

  /**
   * Fill a builder with attribute values from the provided {@code RegExPathSourceGroupFilter} instance.
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final RegExPathSourceGroupFilterBuilder from(RegExPathSourceGroupFilter instance) {
    Objects.requireNonNull(instance, "instance");
    // Goes through the setter, so a null value from the instance is rejected and the init bit is
    // cleared the same way as a direct call.
    sourceGroupPathExpression(instance.getSourceGroupPathExpression());
    return this;
  }

  /**
   * Initializes the value for the {@link RegExPathSourceGroupFilter#getSourceGroupPathExpression() sourceGroupPathExpression} attribute.
   * @param sourceGroupPathExpression The value for sourceGroupPathExpression 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("sourceGroupPathExpression")
  @CanIgnoreReturnValue 
  public final RegExPathSourceGroupFilterBuilder sourceGroupPathExpression(String sourceGroupPathExpression) {
    this.sourceGroupPathExpression = Objects.requireNonNull(sourceGroupPathExpression, "sourceGroupPathExpression");
    // Clearing the bit records that the attribute is set; calling the setter again just overwrites
    // the value.
    initBits &= ~INIT_BIT_SOURCE_GROUP_PATH_EXPRESSION;
    return this;
  }

  /**
   * Clears the value of the builder, such that after the reset
   * it would be as if no value setting methods were yet invoked.
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public RegExPathSourceGroupFilterBuilder clear() {
    // Restores the bit so the builder again refuses to build until the expression is set anew.
    initBits = 0x1L;
    sourceGroupPathExpression = null;
    return this;
  }

  /**
   * Builds a new {@link ImmutableRegExPathSourceGroupFilter ImmutableRegExPathSourceGroupFilter}.
   * @return An immutable instance of RegExPathSourceGroupFilter
   * @throws java.lang.IllegalStateException if any required attributes are missing
   */
  public RegExPathSourceGroupFilter build() {
    // Any remaining bit means a required attribute is missing; the message lists which ones.
    if (initBits != 0) {
      throw new IllegalStateException(formatRequiredAttributesMessage());
    }
    return new ImmutableRegExPathSourceGroupFilter(sourceGroupPathExpression);
  }

  private String formatRequiredAttributesMessage() {
    List<String> attributes = new ArrayList<>();
    // Only one attribute is tracked, so the list holds at most one name.
    if ((initBits & INIT_BIT_SOURCE_GROUP_PATH_EXPRESSION) != 0) attributes.add("sourceGroupPathExpression");
    return "Cannot build RegExPathSourceGroupFilter, some of required attributes are not set " + attributes;
  }

  /**
   * Immutable implementation of {@link RegExPathSourceGroupFilter}.
   * <p>
   * Use the builder to create immutable instances:
   * {@code new RegExPathSourceGroupFilterBuilder()}.
   */
  @CheckReturnValue
  @Immutable
  static final class ImmutableRegExPathSourceGroupFilter implements RegExPathSourceGroupFilter, Serializable {
    private final String sourceGroupPathExpression;
    
    private static final long serialVersionUID = 1L;
    /**
     * Leaves the field null; no shown code calls this constructor.
     */
    private ImmutableRegExPathSourceGroupFilter() {
      this.sourceGroupPathExpression = null;
    }
    /**
     * No null check here; the builder and withSourceGroupPathExpression check before calling.
     */
    private ImmutableRegExPathSourceGroupFilter(String sourceGroupPathExpression) {
      this.sourceGroupPathExpression = sourceGroupPathExpression;
    }
    
    /** 
     * Returns the value of the {@code sourceGroupPathExpression} attribute
     * @return The value of the {@code sourceGroupPathExpression} attribute
     */
    @Override
    @JsonProperty("sourceGroupPathExpression")
    public String getSourceGroupPathExpression() {
      return sourceGroupPathExpression;
    }
    
    /**
     * Copy the current immutable object by setting a value for the {@link RegExPathSourceGroupFilter#getSourceGroupPathExpression() sourceGroupPathExpression} attribute.
     * An equals check used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for sourceGroupPathExpression 
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableRegExPathSourceGroupFilter withSourceGroupPathExpression(String value) {
      // Returns the same instance when the value is equal; a null argument falls through to the
      // null check on the next line.
      if (this.sourceGroupPathExpression.equals(value)) return this;
      String newValue = Objects.requireNonNull(value, "sourceGroupPathExpression");
      return new ImmutableRegExPathSourceGroupFilter(newValue);
    }
    
    /**
     * This instance is equal to all instances of {@code ImmutableRegExPathSourceGroupFilter} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof ImmutableRegExPathSourceGroupFilter
          && equalTo((ImmutableRegExPathSourceGroupFilter) another);
    }
    
    private boolean equalTo(ImmutableRegExPathSourceGroupFilter another) {
      return sourceGroupPathExpression.equals(another.sourceGroupPathExpression);
    }
    
    /**
     * Computes a hash code from attributes: {@code sourceGroupPathExpression}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      int h = 5381;
      // Computes h * 33 + hash from a seed of 5381; for a string hashing to 1 this gives 177574.
      h += (h << 5) + sourceGroupPathExpression.hashCode();
      return h;
    }
    
    /**
     * Prints the immutable value {@code RegExPathSourceGroupFilter} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      return "RegExPathSourceGroupFilter{"
          + "sourceGroupPathExpression=" + sourceGroupPathExpression
          + "}";
    }
    
    /**
     * Construct a new immutable {@code RegExPathSourceGroupFilter} instance.
     * @param instance The instance to copy
     * @return A copied immutable RegExPathSourceGroupFilter instance
     */
    public static RegExPathSourceGroupFilter copyOf(RegExPathSourceGroupFilter instance) {
      // An instance that is already immutable is returned as is instead of being rebuilt.
      if (instance instanceof ImmutableRegExPathSourceGroupFilter) {
        return (ImmutableRegExPathSourceGroupFilter) instance;
      }
      return new RegExPathSourceGroupFilterBuilder()
          .from(instance)
          .build();
    }
  }
}
