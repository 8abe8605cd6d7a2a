package com.landetia.platform.qualitycontrol.service.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.landetia.platform.observation.service.api.Observation;
import com.landetia.platform.source.service.api.Source;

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
 * Builds instances of type {@link ObservationWithSource ObservationWithSource}.
 * Initialize attributes and then invoke the {@link #build()} method to create an
 * immutable instance.
 * <p><em>{@code ObservationWithSourceBuilder} is not thread-safe and generally should not be stored in a field or collection,
 * but instead used immediately to create instances.</em>
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class ObservationWithSourceBuilder {
  /**
   * Each required attribute owns one bit of initBits; a set bit means the attribute has not been
   * given yet.
   */
  private static final long INIT_BIT_OBSERVATION = 0x1L;
  private static final long INIT_BIT_SOURCE = 0x2L;
  /**
   * Both bits start set, so build fails until observation and source have each been assigned at
   * least once.
   */
  private long initBits = 0x3L;

  private @Nullable Observation observation;
  private @Nullable Source source;

  public ObservationWithSourceBuilder() {
  }

  /**
   * Fill a builder with attribute values from the provided {@code ObservationWithSource} instance.
   * Regular attribute values will be replaced with those from the given instance.
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public final ObservationWithSourceBuilder from(ObservationWithSource instance) {
    Objects.requireNonNull(instance, "instance");
    observation(instance.getObservation());
    source(instance.getSource());
    return this;
  }

  /**
   * Initializes the value for the {@link ObservationWithSource#getObservation() observation} attribute.
   * @param observation The value for observation 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("observation")
  @CanIgnoreReturnValue 
  public final ObservationWithSourceBuilder observation(Observation observation) {
    this.observation = Objects.requireNonNull(observation, "observation");
    // Clearing the bit records that observation is set; calling this again only replaces the
    // value.
    initBits &= ~INIT_BIT_OBSERVATION;
    return this;
  }

  /**
   * Initializes the value for the {@link ObservationWithSource#getSource() source} attribute.
   * @param source The value for source 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("source")
  @CanIgnoreReturnValue 
  public final ObservationWithSourceBuilder source(Source source) {
    this.source = Objects.requireNonNull(source, "source");
    // Clearing the bit records that source is set.
    initBits &= ~INIT_BIT_SOURCE;
    return this;
  }

  /**
   * Clears the value of all attributes in builder.
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public ObservationWithSourceBuilder clear() {
    // Resets both bits so a cleared builder must have both attributes assigned again before build.
    initBits = 0x3L;
    observation = null;
    source = null;
    return this;
  }

  /**
   * Builds a new {@link ObservationWithSource ObservationWithSource}.
   * @return An immutable instance of ObservationWithSource
   * @throws java.lang.IllegalStateException if any required attributes are missing
   */
  public ObservationWithSource build() {
    // Any remaining set bit means a required attribute is missing; the message names each one.
    if (initBits != 0) {
      throw new IllegalStateException(formatRequiredAttributesMessage());
    }
    return new ImmutableObservationWithSource(observation, source);
  }

  private String formatRequiredAttributesMessage() {
    List<String> attributes = new ArrayList<>();
    // Lists the missing names in a fixed order, observation before source.
    if ((initBits & INIT_BIT_OBSERVATION) != 0) attributes.add("observation");
    if ((initBits & INIT_BIT_SOURCE) != 0) attributes.add("source");
    return "Cannot build ObservationWithSource, some of required attributes are not set " + attributes;
  }

  /**
   * Immutable implementation of {@link ObservationWithSource}.
   * <p>
   * Use the static factory method to create immutable instances:
   * {@code ImmutableObservationWithSource.copyOf()}
   */
  @CheckReturnValue
  @Immutable
  static final class ImmutableObservationWithSource implements ObservationWithSource, Serializable {
    private final Observation observation;
    private final Source source;
    private static final long serialVersionUID = 1L;

    /**
     * Leaves both fields null; it is private and no code shown here calls it.
     */
    private ImmutableObservationWithSource() {
      this.observation = null;
      this.source = null;
    }


    private ImmutableObservationWithSource(Observation observation, Source source) {
      this.observation = observation;
      this.source = source;
    }

    /**
     * @return The value of the {@code observation} attribute
     */
    @Override
    @JsonProperty("observation")
    public Observation getObservation() {
      return observation;
    }

    /**
     * @return The value of the {@code source} attribute
     */
    @Override
    @JsonProperty("source")
    public Source getSource() {
      return source;
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ObservationWithSource#getObservation() observation} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for observation
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableObservationWithSource withObservation(Observation value) {
      // Same reference means nothing changes, so this instance is returned without a copy or null
      // check.
      if (this.observation == value) return this;
      // A null value that differs from the current one fails here with a message naming the
      // attribute.
      Observation newValue = Objects.requireNonNull(value, "observation");
      return new ImmutableObservationWithSource(newValue, this.source);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ObservationWithSource#getSource() source} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for source
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableObservationWithSource withSource(Source value) {
      // Same reference returns this; a different null value fails in requireNonNull below.
      if (this.source == value) return this;
      Source newValue = Objects.requireNonNull(value, "source");
      return new ImmutableObservationWithSource(this.observation, newValue);
    }

    /**
     * This instance is equal to all instances of {@code ImmutableObservationWithSource} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof ImmutableObservationWithSource
          && equalTo((ImmutableObservationWithSource) another);
    }

    private boolean equalTo(ImmutableObservationWithSource another) {
      // Fields are never null for builder-made instances, so equals is called on them directly.
      return observation.equals(another.observation)
          && source.equals(another.source);
    }

    /**
     * Computes a hash code from attributes: {@code observation}, {@code source}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      // Starts from 5381 and folds in each field as h += h * 32 + field hash; for example h = 5381
      // becomes 177573 plus the observation hash.
      int h = 5381;
      h += (h << 5) + observation.hashCode();
      h += (h << 5) + source.hashCode();
      return h;
    }

    /**
     * Prints the immutable value {@code ObservationWithSource} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      return "ObservationWithSource{"
          + "observation=" + observation
          + ", source=" + source
          + "}";
    }

    /**
     * Creates an immutable copy of a {@link ObservationWithSource} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable ObservationWithSource instance
     */
    public static ObservationWithSource copyOf(ObservationWithSource instance) {
      // An instance of this class is returned itself, since its fields cannot change.
      if (instance instanceof ImmutableObservationWithSource) {
        return (ImmutableObservationWithSource) instance;
      }
      return new ObservationWithSourceBuilder()
          .from(instance)
          .build();
    }
  }
}
