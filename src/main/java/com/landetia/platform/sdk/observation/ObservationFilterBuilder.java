package com.landetia.platform.sdk.observation;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.landetia.platform.sdk.dto.SortOrder;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;
import javax.validation.constraints.NotNull;

/**
 * Builder of the {@link ObservationFilter}.
 * <p>
 * Use the builder to create immutable instances:
 * {@code new ObservationFilterBuilder()}.
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class ObservationFilterBuilder {

  /**
   * Null here means the caller gave no value, and the interface default is used instead; null is
   * never a stored value.
   */
  private @Nullable @NotNull ObservationQueryCriteria queryCriteria;
  private @Nullable @NotNull SortOrder sortOrder;

  /**
   * Fill a builder with attribute values from the provided {@code ObservationFilter} instance.
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final ObservationFilterBuilder from(ObservationFilter instance) {
    Objects.requireNonNull(instance, "instance");
    queryCriteria(instance.getQueryCriteria());
    sortOrder(instance.getSortOrder());
    return this;
  }

  /**
   * Initializes the value for the {@link ObservationFilter#getQueryCriteria() queryCriteria} attribute.
   * @param queryCriteria The value for queryCriteria 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("queryCriteria")
  @CanIgnoreReturnValue
  public final ObservationFilterBuilder queryCriteria(@NotNull ObservationQueryCriteria queryCriteria) {
    this.queryCriteria = Objects.requireNonNull(queryCriteria, "queryCriteria");
    return this;
  }

  /**
   * Initializes the value for the {@link ObservationFilter#getSortOrder() sortOrder} attribute.
   * @param sortOrder The value for sortOrder 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("sortOrder")
  @CanIgnoreReturnValue
  public final ObservationFilterBuilder sortOrder(@NotNull SortOrder sortOrder) {
    this.sortOrder = Objects.requireNonNull(sortOrder, "sortOrder");
    return this;
  }

  /**
   * Resets all attributes of the builder.
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public ObservationFilterBuilder clear() {
    queryCriteria = null;
    sortOrder = null;
    return this;
  }

  /**
   * Builds a new {@link ObservationFilter}.
   * @return An immutable instance of ObservationFilter
   */
  public ObservationFilter build() {
    // Every built filter passes validate(), so it cannot hold sort keys that are not in
    // ObservationSortField.
    return ImmutableObservationFilter.validate(new ImmutableObservationFilter(this));
  }

  /**
   * Immutable implementation of {@link ObservationFilter}.
   */
  @Immutable
  @CheckReturnValue
  static final class ImmutableObservationFilter
      implements ObservationFilter, Serializable {
    private final @NotNull ObservationQueryCriteria queryCriteria;
    private final @NotNull SortOrder sortOrder;

    /**
     * Per-attribute state machine for computing defaults. INITIALIZING marks a default that is
     * currently being computed, so reentry is detected as a cycle instead of recursing forever.
     */
    private static final int STAGE_INITIALIZING = -1;
    private static final int STAGE_UNINITIALIZED = 0;
    private static final int STAGE_INITIALIZED = 1;

    private ImmutableObservationFilter() {
      this.queryCriteria = null;
      this.sortOrder = null;
      this.initShim = null;
    }

    /**
     * initShim is assigned by its field initializer before this body runs. Explicit values are
     * pushed into the shim first, so a default that reads another attribute sees the value set by
     * the caller.
     */
    private ImmutableObservationFilter(ObservationFilterBuilder builder) {
      if (builder.queryCriteria != null) {
        initShim.queryCriteria(builder.queryCriteria);
      }
      if (builder.sortOrder != null) {
        initShim.sortOrder(builder.sortOrder);
      }
      this.queryCriteria = initShim.getQueryCriteria();
      this.sortOrder = initShim.getSortOrder();
      // Dropping the shim switches the getters to the final fields once construction has finished.
      this.initShim = null;
    }

    private ImmutableObservationFilter(
        @NotNull ObservationQueryCriteria queryCriteria,
        @NotNull SortOrder sortOrder) {
      this.queryCriteria = queryCriteria;
      this.sortOrder = sortOrder;
      this.initShim = null;
    }

    private final class InitShim {
      private int queryCriteriaBuildStage = STAGE_UNINITIALIZED;
      private @NotNull ObservationQueryCriteria queryCriteria;

      @NotNull ObservationQueryCriteria getQueryCriteria() {
        // Hitting INITIALIZING again means a default initializer indirectly called its own getter.
        if (queryCriteriaBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
        if (queryCriteriaBuildStage == STAGE_UNINITIALIZED) {
          queryCriteriaBuildStage = STAGE_INITIALIZING;
          this.queryCriteria = Objects.requireNonNull(ImmutableObservationFilter.this.getQueryCriteriaInitialize(), "queryCriteria");
          queryCriteriaBuildStage = STAGE_INITIALIZED;
        }
        return this.queryCriteria;
      }

      void queryCriteria(@NotNull ObservationQueryCriteria queryCriteria) {
        this.queryCriteria = queryCriteria;
        queryCriteriaBuildStage = STAGE_INITIALIZED;
      }
      private int sortOrderBuildStage = STAGE_UNINITIALIZED;
      private @NotNull SortOrder sortOrder;

      @NotNull SortOrder getSortOrder() {
        if (sortOrderBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
        if (sortOrderBuildStage == STAGE_UNINITIALIZED) {
          sortOrderBuildStage = STAGE_INITIALIZING;
          this.sortOrder = Objects.requireNonNull(ImmutableObservationFilter.this.getSortOrderInitialize(), "sortOrder");
          sortOrderBuildStage = STAGE_INITIALIZED;
        }
        return this.sortOrder;
      }

      void sortOrder(@NotNull SortOrder sortOrder) {
        this.sortOrder = sortOrder;
        sortOrderBuildStage = STAGE_INITIALIZED;
      }

      private String formatInitCycleMessage() {
        ArrayList<String> attributes = new ArrayList<>();
        if (queryCriteriaBuildStage == STAGE_INITIALIZING) attributes.add("queryCriteria");
        if (sortOrderBuildStage == STAGE_INITIALIZING) attributes.add("sortOrder");
        return "Cannot build ObservationFilter, attribute initializers form cycle" + attributes;
      }
    }

    private @NotNull ObservationQueryCriteria getQueryCriteriaInitialize() {
      // Calls the interface default body directly, bypassing the overriding getter, which would
      // route back through the shim.
      return ObservationFilter.super.getQueryCriteria();
    }

    private @NotNull SortOrder getSortOrderInitialize() {
      return ObservationFilter.super.getSortOrder();
    }

    /**
     * Transient, so a deserialized instance has a null shim and its getters read the fields
     * directly.
     */
    private transient volatile InitShim initShim = new InitShim();

    /**
     * @return The value of the {@code queryCriteria} attribute
     */
    @JsonProperty("queryCriteria")
    @Override
    public @NotNull ObservationQueryCriteria getQueryCriteria() {
      // Reads the volatile field once into a local, so the null check and the use see the same
      // value.
      InitShim shim = this.initShim;
      return shim != null
          ? shim.getQueryCriteria()
          : this.queryCriteria;
    }

    /**
     * @return The value of the {@code sortOrder} attribute
     */
    @JsonProperty("sortOrder")
    @Override
    public @NotNull SortOrder getSortOrder() {
      InitShim shim = this.initShim;
      return shim != null
          ? shim.getSortOrder()
          : this.sortOrder;
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ObservationFilter#getQueryCriteria() queryCriteria} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for queryCriteria
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableObservationFilter withQueryCriteria(@NotNull ObservationQueryCriteria value) {
      if (this.queryCriteria == value) {
        return this;
      }
      @NotNull ObservationQueryCriteria newValue = Objects.requireNonNull(value, "queryCriteria");
      // Copies are validated again, because the new sort order or criteria may break the sort-key
      // rule.
      return validate(new ImmutableObservationFilter(newValue, this.sortOrder));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link ObservationFilter#getSortOrder() sortOrder} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for sortOrder
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableObservationFilter withSortOrder(@NotNull SortOrder value) {
      if (this.sortOrder == value) {
        return this;
      }
      @NotNull SortOrder newValue = Objects.requireNonNull(value, "sortOrder");
      return validate(new ImmutableObservationFilter(this.queryCriteria, newValue));
    }

    /**
     * This instance is equal to all instances of {@code ImmutableObservationFilter} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof ImmutableObservationFilter
          && equalTo((ImmutableObservationFilter) another);
    }

    private boolean equalTo(ImmutableObservationFilter another) {
      return queryCriteria.equals(another.queryCriteria)
          && sortOrder.equals(another.sortOrder);
    }

    /**
     * Computes a hash code from attributes: {@code queryCriteria}, {@code sortOrder}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      int h = 5381;
      h += (h << 5) + queryCriteria.hashCode();
      h += (h << 5) + sortOrder.hashCode();
      return h;
    }

    /**
     * Prints the immutable value {@code ObservationFilter} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      return "ObservationFilter{"
          + "queryCriteria=" + queryCriteria
          + ", sortOrder=" + sortOrder
          + "}";
    }

    private static ImmutableObservationFilter validate(ImmutableObservationFilter instance) {
      instance.validate();
      return instance;
    }

    /**
     * Creates an immutable copy of a {@link ObservationFilter} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable ObservationFilter instance
     */
    public static ObservationFilter copyOf(ObservationFilter instance) {
      if (instance instanceof ImmutableObservationFilter) {
        return (ImmutableObservationFilter) instance;
      }
      return new ObservationFilterBuilder()
          .from(instance)
          .build();
    }

    /**
     * Deserialization bypasses the constructors, so the sort-key check is reapplied here.
     */
    private Object readResolve() throws ObjectStreamException {
      return validate(this);
    }

    private static final long serialVersionUID = 1;
  }

}
