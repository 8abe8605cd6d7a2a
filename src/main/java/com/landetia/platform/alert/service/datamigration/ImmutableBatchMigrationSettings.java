package com.landetia.platform.alert.service.datamigration;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.time.Duration;
import java.util.List;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Immutable implementation of {@link BatchMigrationSettings}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code ImmutableBatchMigrationSettings.builder()}.
 */
@ParametersAreNonnullByDefault
@CheckReturnValue
@Immutable
public final class ImmutableBatchMigrationSettings implements BatchMigrationSettings {
  private final int batchSize;
  private final Duration processingOverlapDuration;

  private ImmutableBatchMigrationSettings(int batchSize, Duration processingOverlapDuration) {
    this.batchSize = batchSize;
    this.processingOverlapDuration = processingOverlapDuration;
  }

  /**
   * @return The value of the {@code batchSize} attribute
   */
  @Override
  public int getBatchSize() {
    return batchSize;
  }

  /**
   * @return The value of the {@code processingOverlapDuration} attribute
   */
  @Override
  public Duration processingOverlapDuration() {
    return processingOverlapDuration;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link BatchMigrationSettings#getBatchSize() batchSize} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for batchSize
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableBatchMigrationSettings withBatchSize(int value) {
    // Returning this for an unchanged value keeps the instance identity, so callers may get back
    // the same object they passed in.
    if (this.batchSize == value) return this;
    return new ImmutableBatchMigrationSettings(value, this.processingOverlapDuration);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link BatchMigrationSettings#processingOverlapDuration() processingOverlapDuration} attribute.
   * A value equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for processingOverlapDuration
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableBatchMigrationSettings withProcessingOverlapDuration(Duration value) {
    // Identity check only: an equal but distinct Duration still makes a new copy, and a null value
    // passes this check only if the current value is null, which the builder never allows.
    if (this.processingOverlapDuration == value) return this;
    // Null is rejected here, after the identity shortcut, so every instance keeps a non-null
    // duration and equalTo and hashCode can call it without a null check.
    Duration newValue = Preconditions.checkNotNull(value, "processingOverlapDuration");
    return new ImmutableBatchMigrationSettings(this.batchSize, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableBatchMigrationSettings} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableBatchMigrationSettings
        && equalTo((ImmutableBatchMigrationSettings) another);
  }

  private boolean equalTo(ImmutableBatchMigrationSettings another) {
    // Both attributes must match; processingOverlapDuration is never null in a built instance, so
    // equals is called directly.
    return batchSize == another.batchSize
        && processingOverlapDuration.equals(another.processingOverlapDuration);
  }

  /**
   * Computes a hash code from attributes: {@code batchSize}, {@code processingOverlapDuration}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Starts at 5381 and mixes each attribute as h * 33 + value (h << 5 is h * 32), so the two
    // fields contribute in a fixed order. Overflow wraps silently.
    int h = 5381;
    h += (h << 5) + batchSize;
    h += (h << 5) + processingOverlapDuration.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code BatchMigrationSettings} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // omitNullValues has no effect on built instances, since neither attribute can be null.
    return MoreObjects.toStringHelper("BatchMigrationSettings")
        .omitNullValues()
        .add("batchSize", batchSize)
        .add("processingOverlapDuration", processingOverlapDuration)
        .toString();
  }

  /**
   * Creates an immutable copy of a {@link BatchMigrationSettings} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable BatchMigrationSettings instance
   */
  public static ImmutableBatchMigrationSettings copyOf(BatchMigrationSettings instance) {
    // Already immutable, so the same instance is returned rather than copied.
    if (instance instanceof ImmutableBatchMigrationSettings) {
      return (ImmutableBatchMigrationSettings) instance;
    }
    // Any other implementation is read through its accessors; a null duration from it fails in the
    // builder's setter.
    return ImmutableBatchMigrationSettings.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableBatchMigrationSettings ImmutableBatchMigrationSettings}.
   * <pre>
   * ImmutableBatchMigrationSettings.builder()
   *    .batchSize(int) // required {@link BatchMigrationSettings#getBatchSize() batchSize}
   *    .processingOverlapDuration(java.time.Duration) // required {@link BatchMigrationSettings#processingOverlapDuration() processingOverlapDuration}
   *    .build();
   * </pre>
   * @return A new ImmutableBatchMigrationSettings builder
   */
  public static ImmutableBatchMigrationSettings.Builder builder() {
    return new ImmutableBatchMigrationSettings.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableBatchMigrationSettings ImmutableBatchMigrationSettings}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @NotThreadSafe
  public static final class Builder {
    private static final long INIT_BIT_BATCH_SIZE = 0x1L;
    private static final long INIT_BIT_PROCESSING_OVERLAP_DURATION = 0x2L;
    /**
     * Both required bits start set (0x1 | 0x2); each setter clears its own bit, and build succeeds
     * only once the mask reaches zero.
     */
    private long initBits = 0x3L;

    private int batchSize;
    private @Nullable Duration processingOverlapDuration;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code BatchMigrationSettings} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder from(BatchMigrationSettings instance) {
      // Fails fast with a message naming the argument instead of failing inside the first accessor
      // call.
      Preconditions.checkNotNull(instance, "instance");
      batchSize(instance.getBatchSize());
      processingOverlapDuration(instance.processingOverlapDuration());
      return this;
    }

    /**
     * Initializes the value for the {@link BatchMigrationSettings#getBatchSize() batchSize} attribute.
     * @param batchSize The value for batchSize 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder batchSize(int batchSize) {
      // Any int is accepted, including zero and negative values; only whether it was set is
      // tracked.
      this.batchSize = batchSize;
      initBits &= ~INIT_BIT_BATCH_SIZE;
      return this;
    }

    /**
     * Initializes the value for the {@link BatchMigrationSettings#processingOverlapDuration() processingOverlapDuration} attribute.
     * @param processingOverlapDuration The value for processingOverlapDuration 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder processingOverlapDuration(Duration processingOverlapDuration) {
      // Rejects null at set time, so build never sees a null duration once its bit is cleared.
      this.processingOverlapDuration = Preconditions.checkNotNull(processingOverlapDuration, "processingOverlapDuration");
      initBits &= ~INIT_BIT_PROCESSING_OVERLAP_DURATION;
      return this;
    }

    /**
     * Builds a new {@link ImmutableBatchMigrationSettings ImmutableBatchMigrationSettings}.
     * @return An immutable instance of BatchMigrationSettings
     * @throws IllegalStateException if any required attributes are missing
     */
    public ImmutableBatchMigrationSettings build() {
      // A nonzero mask means at least one setter was never called; batchSize has no null to
      // detect, so this bit is the only proof it was given.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableBatchMigrationSettings(batchSize, processingOverlapDuration);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      // Lists every attribute still unset, in declaration order, e.g. both names when neither
      // setter ran.
      if ((initBits & INIT_BIT_BATCH_SIZE) != 0) attributes.add("batchSize");
      if ((initBits & INIT_BIT_PROCESSING_OVERLAP_DURATION) != 0) attributes.add("processingOverlapDuration");
      return "Cannot build BatchMigrationSettings, some of required attributes are not set " + attributes;
    }
  }
}
