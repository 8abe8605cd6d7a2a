package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.landetia.platform.dto.SortOrder;
import com.landetia.platform.resource.Identified;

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
 * Builds instances of type {@link EventFilter EventFilter}. Initialize
 * attributes and then invoke the {@link #build()} method to create an
 * immutable instance.
 * <p>
 * <em>{@code EventFilterBuilder} is not thread-safe and generally should not be stored in a field or collection,
 * but instead used immediately to create instances.</em>
 */
@NotThreadSafe
@ParametersAreNonnullByDefault
public final class EventFilterBuilder {
  /**
   * These stay null until a setter or from() fills them; null means "use the interface default"
   * when the filter is built, not a missing value.
   */
  @Nullable private @NotNull EventQueryCriteria queryCriteria;
  @Nullable private @NotNull SortOrder sortOrder;
  @Nullable private String id;

  /**
   * Creates a builder for {@link EventFilter EventFilter} instances.
   *
   */
  public EventFilterBuilder() {
  }


  /**
   * Fill a builder with attribute values from the provided {@code EventFilter} instance.
   *
   */
  @CanIgnoreReturnValue 
  public final EventFilterBuilder from(EventFilter instance) {
    Objects.requireNonNull(instance, "instance");
    // The EventFilter and Identified overloads both funnel here so an object implementing both
    // interfaces has every attribute copied once.
    from((Object) instance);
    return this;
  }

  
  @CanIgnoreReturnValue 
  public final EventFilterBuilder from(Identified instance) {
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }

  
  private void from(Object object) {
    if (object instanceof EventFilter) {
      EventFilter instance = (EventFilter) object;
      queryCriteria(instance.getQueryCriteria());
      sortOrder(instance.getSortOrder());
    }
    if (object instanceof Identified) {
      Identified instance = (Identified) object;
      @Nullable String idValue = instance.getId();
      // A null id in the source is skipped, so from() never clears an id that was already set on
      // this builder.
      if (idValue != null) {
        id(idValue);
      }
    }
  }

  /**
   * Initializes the value for the {@link EventFilter#getQueryCriteria() queryCriteria} attribute.
   * @param queryCriteria The value for queryCriteria 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("queryCriteria") 
  @CanIgnoreReturnValue 
  public final EventFilterBuilder queryCriteria(@NotNull EventQueryCriteria queryCriteria) {
    this.queryCriteria = Objects.requireNonNull(queryCriteria, "queryCriteria");
    return this;
  }

  /**
   * Initializes the value for the {@link EventFilter#getSortOrder() sortOrder} attribute.
   * @param sortOrder The value for sortOrder 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("sortOrder") 
  @CanIgnoreReturnValue 
  public final EventFilterBuilder sortOrder(@NotNull SortOrder sortOrder) {
    this.sortOrder = Objects.requireNonNull(sortOrder, "sortOrder");
    return this;
  }

  /**
   * Initializes the value for the {@link EventFilter#getId() id} attribute.
   * @param id The value for id (can be {@code null})
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("id") 
  @CanIgnoreReturnValue 
  public final EventFilterBuilder id(@Nullable String id) {
    // Unlike the other setters this accepts null, because the id is optional and a filter may be
    // built before it has been stored.
    this.id = id;
    return this;
  }

  
  /**
   * Clears the builder state and then returns it for re-use.
   * <em>Copying builder state is not supported. Instead it should be re-populated with required data.</em>
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public EventFilterBuilder clear() {
    // Resetting to null brings back the interface defaults on the next build instead of the
    // earlier values.
    queryCriteria = null;
    sortOrder = null;
    id = null;
    return this;
  }

  /**
   * Builds a new {@link EventFilter EventFilter}.
   * @return An immutable instance of EventFilter
   * @throws java.lang.IllegalStateException if any required attributes are missing
   */
  public EventFilter build() {
    // Building always goes through validate, so an invalid sort key surfaces here as an exception
    // from the check rather than later at query time.
    return ImmutableEventFilter.validate(new ImmutableEventFilter(this));
  }

  @CheckReturnValue 
  @Immutable
  static final class ImmutableEventFilter implements EventFilter, Serializable {
    private final @NotNull EventQueryCriteria queryCriteria;
    private final @NotNull SortOrder sortOrder;
    private final @Nullable String id;
    
    private static final int STAGE_INITIALIZING = -1;
    private static final int STAGE_UNINITIALIZED = 0;
    private static final int STAGE_INITIALIZED = 1;
    /**
     * The shim exists only during construction so defaults can be computed lazily and in any
     * order; the constructors set it to null afterwards, so later getter calls read the final
     * fields.
     */
    private transient volatile InitShim initShim = new InitShim();
    
    private final class InitShim {
      private @NotNull EventQueryCriteria queryCriteria;
      private int queryCriteriaBuildStage = STAGE_UNINITIALIZED;
      
      @NotNull EventQueryCriteria getQueryCriteria() {
        // Reaching this state again means a default initializer called back into its own getter;
        // failing with a message naming the attributes is preferred to endless recursion.
        if (queryCriteriaBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
        if (queryCriteriaBuildStage == STAGE_UNINITIALIZED) {
          queryCriteriaBuildStage = STAGE_INITIALIZING;
          // A default supplier that returns null fails here with the attribute name, which keeps
          // the not-null rule for the field.
          this.queryCriteria = Objects.requireNonNull(ImmutableEventFilter.this.getQueryCriteriaInitialize(), "queryCriteria");
          queryCriteriaBuildStage = STAGE_INITIALIZED;
        }
        return this.queryCriteria;
      }
    
      void queryCriteria(@NotNull EventQueryCriteria queryCriteria) {
        this.queryCriteria = queryCriteria;
        queryCriteriaBuildStage = STAGE_INITIALIZED;
      }
      private @NotNull SortOrder sortOrder;
      private int sortOrderBuildStage = STAGE_UNINITIALIZED;
      
      @NotNull SortOrder getSortOrder() {
        if (sortOrderBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
        if (sortOrderBuildStage == STAGE_UNINITIALIZED) {
          sortOrderBuildStage = STAGE_INITIALIZING;
          this.sortOrder = Objects.requireNonNull(ImmutableEventFilter.this.getSortOrderInitialize(), "sortOrder");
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
        return "Cannot build EventFilter, attribute initializers form cycle" + attributes;
      }
    }
    
    private @NotNull EventQueryCriteria getQueryCriteriaInitialize() {
      return EventFilter.super.getQueryCriteria();
    }
    
    private @NotNull SortOrder getSortOrderInitialize() {
      return EventFilter.super.getSortOrder();
    }
    
    /**
     * This constructor leaves every field null and appears to exist only for serialization
     * machinery; readResolve still validates whatever state it is given.
     */
    private ImmutableEventFilter() {
      this.queryCriteria = null;
      this.sortOrder = null;
      this.id = null;
      this.initShim = null;
    }
    
    private ImmutableEventFilter(EventFilterBuilder builder) {
      this.id = builder.id;
      // Only values the builder actually set override the shim; the others fall through to the
      // interface defaults when they are fetched below.
      if (builder.queryCriteria != null) {
        initShim.queryCriteria(builder.queryCriteria);
      }
      if (builder.sortOrder != null) {
        initShim.sortOrder(builder.sortOrder);
      }
      this.queryCriteria = initShim.getQueryCriteria();
      this.sortOrder = initShim.getSortOrder();
      // Clearing the shim switches the getters to the final fields, and the shim is transient, so
      // a deserialized instance also reads the fields directly.
      this.initShim = null;
    }
    
    private ImmutableEventFilter(
        @NotNull EventQueryCriteria queryCriteria,
        @NotNull SortOrder sortOrder,
        @Nullable String id) {
      this.queryCriteria = queryCriteria;
      this.sortOrder = sortOrder;
      this.id = id;
      this.initShim = null;
    }
    
    /**
     * Query criteria specification, may be populated to request only events that match
     * certain criteria.
     * 
     * @return A request for criteria-matching events
     */
    @JsonProperty("queryCriteria")
    @Override public @NotNull EventQueryCriteria getQueryCriteria() {
      InitShim shim = this.initShim;
      return shim != null
          ? shim.getQueryCriteria()
          : this.queryCriteria;
    }
    
    /**
     * Sort order for query, none = default.
     * 
     * @return A sort order, default is none
     */
    @JsonProperty("sortOrder")
    @Override public @NotNull SortOrder getSortOrder() {
      InitShim shim = this.initShim;
      return shim != null
          ? shim.getSortOrder()
          : this.sortOrder;
    }
    
    @JsonProperty("id")
    @Nullable 
    @Override public String getId() {
      return id;
    }
    
    /**
     * Copy the current immutable object by setting a value for the {@link EventFilter#getQueryCriteria() queryCriteria} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for queryCriteria
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableEventFilter withQueryCriteria(@NotNull EventQueryCriteria value) {
      // Reference equality only: an equal but distinct criteria object still produces a new,
      // revalidated copy.
      if (this.queryCriteria == value) return this;
      @NotNull EventQueryCriteria newValue = Objects.requireNonNull(value, "queryCriteria");
      return validate(new ImmutableEventFilter(newValue, this.sortOrder, this.id));
    }
    
    /**
     * Copy the current immutable object by setting a value for the {@link EventFilter#getSortOrder() sortOrder} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for sortOrder
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableEventFilter withSortOrder(@NotNull SortOrder value) {
      if (this.sortOrder == value) return this;
      @NotNull SortOrder newValue = Objects.requireNonNull(value, "sortOrder");
      return validate(new ImmutableEventFilter(this.queryCriteria, newValue, this.id));
    }
    
    /**
     * Copy the current immutable object by setting a value for the {@link EventFilter#getId() id} attribute.
     * An equals check used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for id (can be {@code null})
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableEventFilter withId(@Nullable String value) {
      // The id check uses equals and is null-safe, because the id may be null on either side.
      if (Objects.equals(this.id, value)) return this;
      return validate(new ImmutableEventFilter(this.queryCriteria, this.sortOrder, value));
    }
    
    /**
     * This instance is equal to all instances of {@code ImmutableEventFilter} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof ImmutableEventFilter
          && equalTo((ImmutableEventFilter) another);
    }
    
    private boolean equalTo(ImmutableEventFilter another) {
      return queryCriteria.equals(another.queryCriteria)
          && sortOrder.equals(another.sortOrder)
          && Objects.equals(id, another.id);
    }
    
    /**
     * Computes a hash code from attributes: {@code queryCriteria}, {@code sortOrder}, {@code id}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      // The hash starts at 5381 and then repeats h = h*33 + part for each attribute; the left
      // shift by five with the add is the multiply by 33. With all three parts at 0 the result is
      // 5381*33*33*33.
      int h = 5381;
      h += (h << 5) + queryCriteria.hashCode();
      h += (h << 5) + sortOrder.hashCode();
      h += (h << 5) + Objects.hashCode(id);
      return h;
    }
    
    /**
     * Prints the immutable value {@code EventFilter} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      return "EventFilter{"
          + "queryCriteria=" + queryCriteria
          + ", sortOrder=" + sortOrder
          + ", id=" + id
          + "}";
    }
    
    private static ImmutableEventFilter validate(ImmutableEventFilter instance) {
      instance.validate();
      return instance;
    }
    
    /**
     * Creates an immutable copy of a {@link EventFilter} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable EventFilter instance
     */
    public static EventFilter copyOf(EventFilter instance) {
      // An instance that is already immutable was validated when it was built, so it is returned
      // without copying or checking again.
      if (instance instanceof ImmutableEventFilter) {
        return (ImmutableEventFilter) instance;
      }
      return new EventFilterBuilder()
          .from(instance)
          .build();
    }
    
    private static final long serialVersionUID = 1L;
    
    private Object readResolve() throws ObjectStreamException {
      // Deserialized objects skip the constructors, so the sort-key check is applied again here
      // before the instance is used.
      return validate(this);
    }
  }
}
