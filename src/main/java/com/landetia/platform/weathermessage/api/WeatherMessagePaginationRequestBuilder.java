package com.landetia.platform.weathermessage.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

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

@SuppressWarnings({"all"})
@ParametersAreNonnullByDefault
@javax.annotation.Generated({"Immutables.generator", "WeatherMessagePaginationRequest"})
@NotThreadSafe
public final class WeatherMessagePaginationRequestBuilder {
  private static final long OPT_BIT_OFFSET = 0x1L;
  private static final long OPT_BIT_LIMIT = 0x2L;
  private long optBits;

  private @Nullable @NotNull WeatherMessageFilter filter;
  private int offset;
  private int limit;

  public WeatherMessagePaginationRequestBuilder() {
  }

  @CanIgnoreReturnValue
  public final WeatherMessagePaginationRequestBuilder from(WeatherMessagePaginationRequest instance) {
    Objects.requireNonNull(instance, "instance");
    filter(instance.getFilter());
    offset(instance.getOffset());
    limit(instance.getLimit());
    return this;
  }

  @JsonProperty("filter")
  @CanIgnoreReturnValue
  public final WeatherMessagePaginationRequestBuilder filter(@NotNull WeatherMessageFilter filter) {
    this.filter = Objects.requireNonNull(filter, "filter");
    return this;
  }

  @JsonProperty("offset")
  @CanIgnoreReturnValue
  public final WeatherMessagePaginationRequestBuilder offset(int offset) {
    this.offset = offset;
    optBits |= OPT_BIT_OFFSET;
    return this;
  }

  @JsonProperty("limit")
  @CanIgnoreReturnValue
  public final WeatherMessagePaginationRequestBuilder limit(int limit) {
    this.limit = limit;
    optBits |= OPT_BIT_LIMIT;
    return this;
  }

  @CanIgnoreReturnValue
  public WeatherMessagePaginationRequestBuilder clear() {
    optBits = 0;
    filter = null;
    offset = 0;
    limit = 0;
    return this;
  }

  public WeatherMessagePaginationRequest build() {
    return ImmutableWeatherMessagePaginationRequest.validate(new ImmutableWeatherMessagePaginationRequest(this));
  }

  private boolean offsetIsSet() {
    return (optBits & OPT_BIT_OFFSET) != 0;
  }

  private boolean limitIsSet() {
    return (optBits & OPT_BIT_LIMIT) != 0;
  }

  @CheckReturnValue
  @javax.annotation.concurrent.Immutable
  @javax.annotation.Generated({"Immutables.generator", "WeatherMessagePaginationRequest"})
  static final class ImmutableWeatherMessagePaginationRequest implements WeatherMessagePaginationRequest, Serializable {
    private final @NotNull WeatherMessageFilter filter;
    private final int offset;
    private final int limit;

    private static final int STAGE_INITIALIZING = -1;
    private static final int STAGE_UNINITIALIZED = 0;
    private static final int STAGE_INITIALIZED = 1;
    private transient volatile InitShim initShim = new InitShim();

    @SuppressWarnings("FieldCanBeLocal")
    private final class InitShim {
      private @NotNull WeatherMessageFilter filter;
      private int filterBuildStage = STAGE_UNINITIALIZED;

      @NotNull WeatherMessageFilter getFilter() {
        if (filterBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
        if (filterBuildStage == STAGE_UNINITIALIZED) {
          filterBuildStage = STAGE_INITIALIZING;
          this.filter = Objects.requireNonNull(getFilterInitialize(), "filter");
          filterBuildStage = STAGE_INITIALIZED;
        }
        return this.filter;
      }

      void filter(@NotNull WeatherMessageFilter filter) {
        this.filter = filter;
        filterBuildStage = STAGE_INITIALIZED;
      }

      private int offset;
      private int offsetBuildStage = STAGE_UNINITIALIZED;

      int getOffset() {
        if (offsetBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
        if (offsetBuildStage == STAGE_UNINITIALIZED) {
          offsetBuildStage = STAGE_INITIALIZING;
          this.offset = ImmutableWeatherMessagePaginationRequest.this.getOffsetInitialize();
          offsetBuildStage = STAGE_INITIALIZED;
        }
        return this.offset;
      }

      void offset(int offset) {
        this.offset = offset;
        offsetBuildStage = STAGE_INITIALIZED;
      }

      private int limit;
      private int limitBuildStage = STAGE_UNINITIALIZED;

      int getLimit() {
        if (limitBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
        if (limitBuildStage == STAGE_UNINITIALIZED) {
          limitBuildStage = STAGE_INITIALIZING;
          this.limit = ImmutableWeatherMessagePaginationRequest.this.getLimitInitialize();
          limitBuildStage = STAGE_INITIALIZED;
        }
        return this.limit;
      }

      void limit(int limit) {
        this.limit = limit;
        limitBuildStage = STAGE_INITIALIZED;
      }

      private String formatInitCycleMessage() {
        ArrayList<String> attributes = new ArrayList<>();
        if (filterBuildStage == STAGE_INITIALIZING) attributes.add("filter");
        if (offsetBuildStage == STAGE_INITIALIZING) attributes.add("offset");
        if (limitBuildStage == STAGE_INITIALIZING) attributes.add("limit");
        return "Cannot build WeatherMessagePaginationRequest, attribute initializers form cycle" + attributes;
      }
    }

    private @NotNull WeatherMessageFilter getFilterInitialize() {
      return WeatherMessagePaginationRequest.super.getFilter();
    }

    private int getOffsetInitialize() {
      return WeatherMessagePaginationRequest.super.getOffset();
    }

    private int getLimitInitialize() {
      return WeatherMessagePaginationRequest.super.getLimit();
    }

    private ImmutableWeatherMessagePaginationRequest() {
      this.filter = null;
      this.offset = 0;
      this.limit = 0;
      this.initShim = null;
    }

    private ImmutableWeatherMessagePaginationRequest(WeatherMessagePaginationRequestBuilder builder) {
      if (builder.filter != null) {
        initShim.filter(builder.filter);
      }
      if (builder.offsetIsSet()) {
        initShim.offset(builder.offset);
      }
      if (builder.limitIsSet()) {
        initShim.limit(builder.limit);
      }
      this.filter = initShim.getFilter();
      this.offset = initShim.getOffset();
      this.limit = initShim.getLimit();
      this.initShim = null;
    }

    private ImmutableWeatherMessagePaginationRequest(
        @NotNull WeatherMessageFilter filter,
        int offset,
        int limit) {
      this.filter = filter;
      this.offset = offset;
      this.limit = limit;
      this.initShim = null;
    }

    /**
     * @return The value of the {@code filter} attribute
     */
    @JsonProperty("filter")
    @Override
    public @NotNull WeatherMessageFilter getFilter() {
      InitShim shim = this.initShim;
      return shim != null
          ? shim.getFilter()
          : this.filter;
    }

    /**
     * @return The value of the {@code offset} attribute
     */
    @JsonProperty("offset")
    @Override
    public int getOffset() {
      InitShim shim = this.initShim;
      return shim != null
          ? shim.getOffset()
          : this.offset;
    }

    /**
     * @return The value of the {@code limit} attribute
     */
    @JsonProperty("limit")
    @Override
    public int getLimit() {
      InitShim shim = this.initShim;
      return shim != null
          ? shim.getLimit()
          : this.limit;
    }

    /**
     * Copy the current immutable object by setting a value for the {@link WeatherMessagePaginationRequest#getFilter() filter} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for filter
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableWeatherMessagePaginationRequest withFilter(@NotNull WeatherMessageFilter value) {
      if (this.filter == value) return this;
      @NotNull WeatherMessageFilter newValue = Objects.requireNonNull(value, "filter");
      return validate(new ImmutableWeatherMessagePaginationRequest(newValue, this.offset, this.limit));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link WeatherMessagePaginationRequest#getOffset() offset} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for offset
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableWeatherMessagePaginationRequest withOffset(int value) {
      if (this.offset == value) return this;
      return validate(new ImmutableWeatherMessagePaginationRequest(this.filter, value, this.limit));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link WeatherMessagePaginationRequest#getLimit() limit} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for limit
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableWeatherMessagePaginationRequest withLimit(int value) {
      if (this.limit == value) return this;
      return validate(new ImmutableWeatherMessagePaginationRequest(this.filter, this.offset, value));
    }

    /**
     * This instance is equal to all instances of {@code ImmutableWeatherMessagePaginationRequest} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof ImmutableWeatherMessagePaginationRequest
          && equalTo((ImmutableWeatherMessagePaginationRequest) another);
    }

    private boolean equalTo(ImmutableWeatherMessagePaginationRequest another) {
      return filter.equals(another.filter)
          && offset == another.offset
          && limit == another.limit;
    }

    /**
     * Computes a hash code from attributes: {@code filter}, {@code offset}, {@code limit}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      int h = 5381;
      h += (h << 5) + filter.hashCode();
      h += (h << 5) + offset;
      h += (h << 5) + limit;
      return h;
    }

    /**
     * Prints the immutable value {@code WeatherMessagePaginationRequest} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      return "WeatherMessagePaginationRequest"
          + "{"
          + "filter=" + filter
          + ", offset=" + offset
          + ", limit=" + limit
          + "}";
    }

    private static ImmutableWeatherMessagePaginationRequest validate(ImmutableWeatherMessagePaginationRequest instance) {
      instance = (ImmutableWeatherMessagePaginationRequest) instance.validate();
      return instance;
    }

    /**
     * Creates an immutable copy of a {@link WeatherMessagePaginationRequest} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable WeatherMessagePaginationRequest instance
     */
    public static WeatherMessagePaginationRequest copyOf(WeatherMessagePaginationRequest instance) {
      if (instance instanceof ImmutableWeatherMessagePaginationRequest) {
        return (ImmutableWeatherMessagePaginationRequest) instance;
      }
      return new WeatherMessagePaginationRequestBuilder()
          .from(instance)
          .build();
    }

    private static final long serialVersionUID = 1L;

    private Object readResolve() throws ObjectStreamException {
      return validate(this);
    }
  }
}
