package com.landetia.platform.sdk.observation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.landetia.platform.sdk.Resource;
import com.landetia.platform.sdk.location.Location;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;
import javax.validation.Valid;

/**
 * Builder of the {@link Observation}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code new ObservationBuilder()}.
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class ObservationBuilder {
  /**
   * Each required attribute owns one bit; a setter clears its bit, and build() succeeds only when
   * all three are cleared.
   */
  private static final long INIT_BIT_SOURCE_ID = 0x1L;
  private static final long INIT_BIT_OBSERVED = 0x2L;
  private static final long INIT_BIT_MEASUREMENTS = 0x4L;
  /**
   * Starts as 0x7 (all three required bits set), meaning sourceId, observed and measurements are
   * all still missing.
   */
  private long initBits = 0x7L;

  private @Nullable String sourceId;
  private @Nullable Instant observed;
  private @Nullable Instant created;
  private @Nullable @Valid Location location;
  private @Nullable Measurements measurements;
  private @Nullable String id;

  /**
   * Fill a builder with attribute values from the provided {@code Observation} instance.
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final ObservationBuilder from(Observation instance) {
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }

  /**
   * Fill a builder with attribute values from the provided {@code com.landetia.platform.sdk.Resource} instance.
   * Regular attribute values will be replaced with those from the given instance.
   * Absent optional values will not replace present values.
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final ObservationBuilder from(Resource instance) {
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }

  /**
   * Checks Observation and Resource separately rather than with else-if, so an Observation that is
   * also a Resource gets both its own attributes and its id copied.
   */
  private void from(Object object) {
    if (object instanceof Observation) {
      Observation instance = (Observation) object;
      // Required values are copied unconditionally, so a source whose getter returns null fails
      // here with a NullPointerException from the setter.
      sourceId(instance.getSourceId());
      // Optional values are copied only when present, so an absent value on the source never
      // overwrites one already set on this builder.
      @Nullable @Valid Location locationValue = instance.getLocation();
      if (locationValue != null) {
        location(locationValue);
      }
      @Nullable Instant createdValue = instance.getCreated();
      if (createdValue != null) {
        created(createdValue);
      }
      observed(instance.getObserved());
      measurements(instance.getMeasurements());
    }
    if (object instanceof Resource) {
      Resource instance = (Resource) object;
      @Nullable String idValue = instance.getId();
      if (idValue != null) {
        id(idValue);
      }
    }
  }

  /**
   * Initializes the value for the {@link Observation#getSourceId() sourceId} attribute.
   * @param sourceId The value for sourceId 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("sourceId")
  @CanIgnoreReturnValue
  public final ObservationBuilder sourceId(String sourceId) {
    this.sourceId = Objects.requireNonNull(sourceId, "sourceId");
    // Clears only the sourceId bit; setting the same attribute twice keeps it cleared and the
    // later value wins.
    initBits &= ~INIT_BIT_SOURCE_ID;
    return this;
  }

  /**
   * Initializes the value for the {@link Observation#getObserved() observed} attribute.
   * @param observed The value for observed 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("observed")
  @CanIgnoreReturnValue
  public final ObservationBuilder observed(Instant observed) {
    this.observed = Objects.requireNonNull(observed, "observed");
    initBits &= ~INIT_BIT_OBSERVED;
    return this;
  }

  /**
   * Initializes the value for the {@link Observation#getCreated() created} attribute.
   * @param created The value for created (can be {@code null})
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("created")
  @CanIgnoreReturnValue
  public final ObservationBuilder created(@Nullable Instant created) {
    // Optional attribute: accepts null and does not touch initBits, so it never blocks build().
    this.created = created;
    return this;
  }

  /**
   * Initializes the value for the {@link Observation#getLocation() location} attribute.
   * @param location The value for location (can be {@code null})
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("location")
  @CanIgnoreReturnValue
  public final ObservationBuilder location(@Nullable @Valid Location location) {
    this.location = location;
    return this;
  }

  /**
   * Initializes the value for the {@link Observation#getMeasurements() measurements} attribute.
   * @param measurements The value for measurements 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("measurements")
  @CanIgnoreReturnValue
  public final ObservationBuilder measurements(Measurements measurements) {
    this.measurements = Objects.requireNonNull(measurements, "measurements");
    initBits &= ~INIT_BIT_MEASUREMENTS;
    return this;
  }

  /**
   * Initializes the value for the {@link Observation#getId() id} attribute.
   * @param id The value for id (can be {@code null})
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("id")
  @CanIgnoreReturnValue
  public final ObservationBuilder id(@Nullable String id) {
    this.id = id;
    return this;
  }

  /**
   * Resets all attributes of the builder.
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public ObservationBuilder clear() {
    // Restores all three required bits, so build() fails again until the required setters are
    // called.
    initBits = 0x7L;
    sourceId = null;
    observed = null;
    created = null;
    location = null;
    measurements = null;
    id = null;
    return this;
  }

  /**
   * Builds a new {@link Observation}.
   * @return An immutable instance of Observation
   * @throws java.lang.IllegalStateException if any required attributes are missing
   */
  public Observation build() {
    // Any bit still set means a required attribute was never given; the message lists each one,
    // e.g. initBits 0x5 reports [sourceId, measurements].
    if (initBits != 0) {
      throw new IllegalStateException(formatRequiredAttributesMessage());
    }
    // Values are passed by reference into the instance, so later changes to this builder do not
    // affect an Observation already built.
    return new ImmutableObservation(sourceId, observed, created, location, measurements, id);
  }

  private String formatRequiredAttributesMessage() {
    List<String> attributes = new ArrayList<>();
    if ((initBits & INIT_BIT_SOURCE_ID) != 0) {
      attributes.add("sourceId");
    }
    if ((initBits & INIT_BIT_OBSERVED) != 0) {
      attributes.add("observed");
    }
    if ((initBits & INIT_BIT_MEASUREMENTS) != 0) {
      attributes.add("measurements");
    }
    return "Cannot build Observation, some of required attributes are not set " + attributes;
  }

  /**
   * Immutable implementation of {@link Observation}.
   */
  @Immutable
  @CheckReturnValue
  static final class ImmutableObservation
      implements Observation {
    /**
     * sourceId, observed and measurements are non-null in every instance built through the builder
     * or the with-methods, which is what equalTo and hashCode rely on when they dereference them.
     */
    private final String sourceId;
    private final Instant observed;
    private final @Nullable Instant created;
    private final @Nullable @Valid Location location;
    private final Measurements measurements;
    private final @Nullable String id;

    /**
     * Leaves every field null; equals, hashCode and withSourceId on such an instance would throw
     * NullPointerException.
     */
    private ImmutableObservation() {
      this.sourceId = null;
      this.observed = null;
      this.created = null;
      this.location = null;
      this.measurements = null;
      this.id = null;
    }

    private ImmutableObservation(
        String sourceId,
        Instant observed,
        @Nullable Instant created,
        @Nullable @Valid Location location,
        Measurements measurements,
        @Nullable String id) {
      this.sourceId = sourceId;
      this.observed = observed;
      this.created = created;
      this.location = location;
      this.measurements = measurements;
      this.id = id;
    }

    /**
     * @return The value of the {@code sourceId} attribute
     */
    @JsonProperty("sourceId")
    @Override
    public String getSourceId() {
      return sourceId;
    }

    /**
     * @return The value of the {@code observed} attribute
     */
    @JsonProperty("observed")
    @Override
    public Instant getObserved() {
      return observed;
    }

    /**
     * @return The value of the {@code created} attribute
     */
    @JsonProperty("created")
    @Override
    public @Nullable Instant getCreated() {
      return created;
    }

    /**
     * @return The value of the {@code location} attribute
     */
    @JsonProperty("location")
    @Override
    public @Nullable @Valid Location getLocation() {
      return location;
    }

    /**
     * @return The value of the {@code measurements} attribute
     */
    @JsonProperty("measurements")
    @Override
    public Measurements getMeasurements() {
      return measurements;
    }

    /**
     * @return The value of the {@code id} attribute
     */
    @JsonProperty("id")
    @Override
    public @Nullable String getId() {
      return id;
    }

    /**
     * Copy the current immutable object by setting a value for the {@link Observation#getSourceId() sourceId} attribute.
     * An equals check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for sourceId
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableObservation withSourceId(String value) {
      // Compares by value, so an equal but distinct string returns this. A null argument fails
      // here as a NullPointerException before the explicit check below is reached.
      if (this.sourceId.equals(value)) {
        return this;
      }
      String newValue = Objects.requireNonNull(value, "sourceId");
      return new ImmutableObservation(newValue, this.observed, this.created, this.location, this.measurements, this.id);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link Observation#getObserved() observed} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for observed
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableObservation withObserved(Instant value) {
      // Compares by reference only, so an equal but distinct Instant still produces a new copy.
      if (this.observed == value) {
        return this;
      }
      Instant newValue = Objects.requireNonNull(value, "observed");
      return new ImmutableObservation(this.sourceId, newValue, this.created, this.location, this.measurements, this.id);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link Observation#getCreated() created} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for created (can be {@code null})
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableObservation withCreated(@Nullable Instant value) {
      if (this.created == value) {
        return this;
      }
      return new ImmutableObservation(this.sourceId, this.observed, value, this.location, this.measurements, this.id);
    }

    /**
     * Copy the current immutable object by setting a value for the optional {@link Observation#getLocation() location} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value The value for location (can be {@code null})
     * @return A modified copy of {@code this} object
     */
    public final ImmutableObservation withLocation(@Nullable @Valid Location value) {
      if (this.location == value) {
        return this;
      }
      return new ImmutableObservation(this.sourceId, this.observed, this.created, value, this.measurements, this.id);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link Observation#getMeasurements() measurements} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for measurements
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableObservation withMeasurements(Measurements value) {
      if (this.measurements == value) {
        return this;
      }
      Measurements newValue = Objects.requireNonNull(value, "measurements");
      return new ImmutableObservation(this.sourceId, this.observed, this.created, this.location, newValue, this.id);
    }

    /**
     * Copy the current immutable object by setting a value for the optional {@link Observation#getId() id} attribute.
     * An equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value The value for id (can be {@code null})
     * @return A modified copy of {@code this} object
     */
    public final ImmutableObservation withId(@Nullable String value) {
      // Null-safe comparison, since id is optional; passing null when id is already null returns
      // this.
      if (Objects.equals(this.id, value)) {
        return this;
      }
      return new ImmutableObservation(this.sourceId, this.observed, this.created, this.location, this.measurements, value);
    }

    /**
     * This instance is equal to all instances of {@code ImmutableObservation} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof ImmutableObservation
          && equalTo((ImmutableObservation) another);
    }

    private boolean equalTo(ImmutableObservation another) {
      return sourceId.equals(another.sourceId)
          && observed.equals(another.observed)
          && Objects.equals(created, another.created)
          && Objects.equals(location, another.location)
          && measurements.equals(another.measurements)
          && Objects.equals(id, another.id);
    }

    /**
     * Computes a hash code from attributes: {@code sourceId}, {@code observed}, {@code created}, {@code location}, {@code measurements}, {@code id}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      // Starts at 5381 and computes h = h*33 + field for each field in order, so reordering these
      // lines changes every hash value.
      int h = 5381;
      h += (h << 5) + sourceId.hashCode();
      h += (h << 5) + observed.hashCode();
      h += (h << 5) + Objects.hashCode(created);
      h += (h << 5) + Objects.hashCode(location);
      h += (h << 5) + measurements.hashCode();
      h += (h << 5) + Objects.hashCode(id);
      return h;
    }

    /**
     * Prints the immutable value {@code Observation} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      return "Observation{"
          + "sourceId=" + sourceId
          + ", observed=" + observed
          + ", created=" + created
          + ", location=" + location
          + ", measurements=" + measurements
          + ", id=" + id
          + "}";
    }

    /**
     * Creates an immutable copy of a {@link Observation} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable Observation instance
     */
    public static Observation copyOf(Observation instance) {
      // Returns the instance without copying; this is possible because every ImmutableObservation
      // is already immutable.
      if (instance instanceof ImmutableObservation) {
        return (ImmutableObservation) instance;
      }
      return new ObservationBuilder()
          .from(instance)
          .build();
    }

    private static final long serialVersionUID = 1L;
  }
}
