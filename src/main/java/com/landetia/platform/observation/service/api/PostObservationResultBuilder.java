/*
 * Builds immutable PostObservationResult values and holds their implementation. The builder
 * collects a required observation and an optional throwable, tracking the required one in a bit
 * mask so build can refuse and name what is missing. The nested ImmutablePostObservationResult
 * offers with-methods that return modified copies, and copyOf converts any PostObservationResult
 * through the builder.
 */
package com.landetia.platform.observation.service.api;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

@ParametersAreNonnullByDefault
@NotThreadSafe
public final class PostObservationResultBuilder {
  /**
   * One bit per required attribute. initBits starts with this bit set and observation() clears it,
   * so build succeeds only when initBits is zero.
   */
  private static final long INIT_BIT_OBSERVATION = 0x1L;
  private long initBits = 0x1;

  private @Nullable Observation observation;
  private @Nullable Throwable throwable;

  public PostObservationResultBuilder() {}

  @CanIgnoreReturnValue 
  public final PostObservationResultBuilder from(PostObservationResult instance) {
    Objects.requireNonNull(instance, "instance");
    observation(instance.getObservation());
    Optional<Throwable> throwableOptional = instance.getThrowable();
    if (throwableOptional.isPresent()) {
      // An absent throwable is skipped, leaving any throwable already set on this builder
      // unchanged.
      throwable(throwableOptional);
    }
    return this;
  }

  @CanIgnoreReturnValue 
  public final PostObservationResultBuilder observation(Observation observation) {
    this.observation = Objects.requireNonNull(observation, "observation");
    initBits &= ~INIT_BIT_OBSERVATION;
    return this;
  }

  @CanIgnoreReturnValue 
  public final PostObservationResultBuilder throwable(Throwable throwable) {
    this.throwable = Objects.requireNonNull(throwable, "throwable");
    return this;
  }

  @CanIgnoreReturnValue 
  public final PostObservationResultBuilder throwable(Optional<? extends Throwable> throwable) {
    // An empty Optional resets the throwable to null, whereas the other overload rejects null.
    this.throwable = throwable.orElse(null);
    return this;
  }

  @CanIgnoreReturnValue 
  public PostObservationResultBuilder clear() {
    // Setting the bit again makes a later build fail until observation is supplied once more.
    initBits = 0x1;
    observation = null;
    throwable = null;
    return this;
  }

  public PostObservationResult build() {
    if (initBits != 0) {
      throw new IllegalStateException(formatRequiredAttributesMessage());
    }
    // The builder keeps its fields after build, so it can be reused or changed for another result.
    return new ImmutablePostObservationResult(observation, throwable);
  }

  private String formatRequiredAttributesMessage() {
    List<String> attributes = new ArrayList<>();
    if ((initBits & INIT_BIT_OBSERVATION) != 0) attributes.add("observation");
    return "Cannot build PostObservationResult, some of required attributes are not set " + attributes;
  }

  @CheckReturnValue
  @Immutable
  static final class ImmutablePostObservationResult implements PostObservationResult, Serializable {
    private final Observation observation;
    private final @Nullable Throwable throwable;
    private static final long serialVersionUID = 1;

    private ImmutablePostObservationResult() {
      this.observation = null;
      this.throwable = null;
    }

    private ImmutablePostObservationResult(
        Observation observation,
        @Nullable Throwable throwable) {
      this.observation = observation;
      this.throwable = throwable;
    }

    @Override
    public Observation getObservation() {
      return observation;
    }

    @Override
    public Optional<Throwable> getThrowable() {
      return Optional.ofNullable(throwable);
    }

    public final ImmutablePostObservationResult withObservation(Observation value) {
      // The reference check comes first, so passing the current observation returns this with no
      // null check; any other value must be non-null.
      if (this.observation == value) return this;
      Observation newValue = Objects.requireNonNull(value, "observation");
      return new ImmutablePostObservationResult(newValue, this.throwable);
    }

    public final ImmutablePostObservationResult withThrowable(Throwable value) {
      Throwable newValue = Objects.requireNonNull(value, "throwable");
      if (this.throwable == newValue) return this;
      return new ImmutablePostObservationResult(this.observation, newValue);
    }

    public final ImmutablePostObservationResult withThrowable(Optional<? extends Throwable> optional) {
      Throwable value = optional.orElse(null);
      // An empty Optional removes the throwable, and returns this when none was set.
      if (this.throwable == value) return this;
      return new ImmutablePostObservationResult(this.observation, value);
    }

    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof ImmutablePostObservationResult
          && equalTo((ImmutablePostObservationResult) another);
    }

    private boolean equalTo(ImmutablePostObservationResult another) {
      // Throwable does not override equals, so two results holding distinct exception objects
      // compare unequal unless the exception class defines its own equals.
      return observation.equals(another.observation)
          && Objects.equals(throwable, another.throwable);
    }

    @Override
    public int hashCode() {
      int h = 5381;
      // Each step computes h*33 plus a hash. With observation hash 0 and no throwable, h goes from
      // 5381 to 177573 to 5859909.
      h += (h << 5) + observation.hashCode();
      h += (h << 5) + Objects.hashCode(throwable);
      return h;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder("PostObservationResult{");
      builder.append("observation=").append(observation);
      // An absent throwable is left out of the text rather than printed as null.
      if (throwable != null) {
        builder.append(", ");
        builder.append("throwable=").append(throwable);
      }
      return builder.append("}").toString();
    }

    public static PostObservationResult copyOf(PostObservationResult instance) {
      // Values that are already immutable are returned as they are. Others are rebuilt, so a null
      // observation fails in the builder with NullPointerException.
      if (instance instanceof ImmutablePostObservationResult) {
        return (ImmutablePostObservationResult) instance;
      }
      return new PostObservationResultBuilder()
          .from(instance)
          .build();
    }
  }
}
