/*
 * Builds immutable SourceFilter values from mutable, non-thread-safe state that is set field by
 * field or copied with from. Each build passes the builder to the nested ImmutableSourceFilter
 * constructor, which substitutes the interface default criteria when none were set. Instances
 * change only through with* copies, and equality and hashing cover both fields.
 */
package com.landetia.platform.source.service.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.landetia.platform.resource.Identified;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;
import javax.validation.constraints.NotNull;

@ParametersAreNonnullByDefault
@NotThreadSafe
public final class SourceFilterBuilder {
  private @Nullable @NotNull SourceFilterQueryCriteria queryCriteria;
  private @Nullable String id;

  @CanIgnoreReturnValue
  public final SourceFilterBuilder from(SourceFilter instance) {
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }

  @CanIgnoreReturnValue
  public final SourceFilterBuilder from(Identified instance) {
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }

  /**
   * Both checks run independently, so a SourceFilter copies criteria and id while a plain
   * Identified copies only the id; a null id leaves any id already set in place.
   */
  private void from(Object object) {
    if (object instanceof SourceFilter) {
      SourceFilter instance = (SourceFilter) object;
      queryCriteria(instance.getQueryCriteria());
    }
    if (object instanceof Identified) {
      Identified instance = (Identified) object;
      @Nullable String idValue = instance.getId();
      if (idValue != null) {
        id(idValue);
      }
    }
  }

  @JsonProperty("queryCriteria")
  @CanIgnoreReturnValue
  public final SourceFilterBuilder queryCriteria(@NotNull SourceFilterQueryCriteria queryCriteria) {
    // Null is rejected here, so clear() is the only way to return the criteria to the unset state.
    this.queryCriteria = Objects.requireNonNull(queryCriteria, "queryCriteria");
    return this;
  }

  @JsonProperty("id")
  @CanIgnoreReturnValue
  public final SourceFilterBuilder id(@Nullable String id) {
    this.id = id;
    return this;
  }

  @CanIgnoreReturnValue
  public SourceFilterBuilder clear() {
    queryCriteria = null;
    id = null;
    return this;
  }

  public SourceFilter build() {
    // Values are copied out at build time, so later builder changes never affect filters already
    // built.
    return new SourceFilterBuilder.ImmutableSourceFilter(this);
  }

  @CheckReturnValue
  @Immutable
  static final class ImmutableSourceFilter implements SourceFilter, Serializable {
    private final @NotNull SourceFilterQueryCriteria queryCriteria;
    private final @Nullable String id;
    private static final long serialVersionUID = 1L;

    private ImmutableSourceFilter() {
      this.queryCriteria = null;
      this.id = null;
    }

    private ImmutableSourceFilter(SourceFilterBuilder builder) {
      this.id = builder.id;
      // An unset builder field falls back to the interface default through SourceFilter.super,
      // which creates fresh empty criteria each time.
      this.queryCriteria = builder.queryCriteria != null
          ? builder.queryCriteria
          : Objects.requireNonNull(SourceFilter.super.getQueryCriteria(), "queryCriteria");
    }

    private ImmutableSourceFilter(
        @NotNull SourceFilterQueryCriteria queryCriteria,
        @Nullable String id) {
      this.queryCriteria = queryCriteria;
      this.id = id;
    }

    /**
     * Gets a set of match criteria for querying source collection.
     * @return query criteria
     */
    @JsonProperty("queryCriteria")
    @Override
    public @NotNull SourceFilterQueryCriteria getQueryCriteria() {
      return queryCriteria;
    }

    /**
     * Gets String identifier.
     * @return The value of the {@code id} attribute
     */
    @JsonProperty("id")
    @Override
    public @Nullable String getId() {
      return id;
    }

    public final ImmutableSourceFilter withQueryCriteria(@NotNull SourceFilterQueryCriteria value) {
      // Identity match returns this without allocating; since the stored criteria are non-null, a
      // null argument always reaches requireNonNull and throws.
      if (this.queryCriteria == value) return this;
      @NotNull SourceFilterQueryCriteria newValue = Objects.requireNonNull(value, "queryCriteria");
      return new ImmutableSourceFilter(newValue, this.id);
    }

    public final ImmutableSourceFilter withId(@Nullable String value) {
      // Objects.equals lets an equal id, including null for null, reuse the current instance.
      if (Objects.equals(this.id, value)) return this;
      return new ImmutableSourceFilter(this.queryCriteria, value);
    }

    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof ImmutableSourceFilter
          && equalTo((ImmutableSourceFilter) another);
    }

    private boolean equalTo(ImmutableSourceFilter another) {
      // Calls equals directly on queryCriteria, relying on constructors that keep it non-null.
      return queryCriteria.equals(another.queryCriteria)
          && Objects.equals(id, another.id);
    }

    @Override
    public int hashCode() {
      // Each step computes h = 33*h + fieldHash with silent int overflow; for field hashes 0 and 0
      // the result is 5381*33 = 177573, then 177573*33 = 5859909.
      int h = 5381;
      h += (h << 5) + queryCriteria.hashCode();
      h += (h << 5) + Objects.hashCode(id);
      return h;
    }

    @Override
    public String toString() {
      return "SourceFilter{"
          + "queryCriteria=" + queryCriteria
          + ", id=" + id
          + "}";
    }

    public static SourceFilter copyOf(SourceFilter instance) {
      // An existing immutable instance is returned as is; any other implementation is copied field
      // by field through a new builder.
      if (instance instanceof ImmutableSourceFilter) {
        return (ImmutableSourceFilter) instance;
      }
      return new SourceFilterBuilder()
          .from(instance)
          .build();
    }
  }
}
