/*
 * Builds SourceGroupV2Criteria values, whose one nullable field is the namespace. A mutable
 * builder collects it through the setter, through Jackson's "namespace" property or by copying an
 * existing criteria, and build snapshots it into a nested immutable class. Equality, hashing and
 * text of that class depend on the namespace alone. withNamespace and copyOf return the same
 * object when nothing would change.
 */
package com.landetia.platform.sourcegroup.service.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

@ParametersAreNonnullByDefault
@NotThreadSafe
public final class SourceGroupV2CriteriaBuilder {
  @Nullable private String namespace;

  @CanIgnoreReturnValue
  public final SourceGroupV2CriteriaBuilder from(SourceGroupV2Criteria instance) {
    Objects.requireNonNull(instance, "instance");
    @Nullable String namespaceValue = instance.getNamespace();
    // A null namespace in the source is skipped, so from never clears a namespace already set on
    // this builder; call clear first for an exact copy.
    if (namespaceValue != null) {
      namespace(namespaceValue);
    }
    return this;
  }

  @JsonProperty("namespace")
  @CanIgnoreReturnValue
  public final SourceGroupV2CriteriaBuilder namespace(@Nullable String namespace) {
    this.namespace = namespace;
    return this;
  }

  @CanIgnoreReturnValue
  public SourceGroupV2CriteriaBuilder clear() {
    namespace = null;
    return this;
  }

  public SourceGroupV2Criteria build() {
    // The namespace is held in a final field, so later setter or clear calls on the builder do not
    // change criteria already built.
    return new ImmutableSourceGroupV2Criteria(namespace);
  }

  @CheckReturnValue
  @Immutable
  static final class ImmutableSourceGroupV2Criteria
      implements SourceGroupV2Criteria, Serializable {

    private static final long serialVersionUID = 1L;

    @Nullable private final String namespace;

    private ImmutableSourceGroupV2Criteria() {
      this.namespace = null;
    }

    private ImmutableSourceGroupV2Criteria(@Nullable String namespace) {
      this.namespace = namespace;
    }

    @JsonProperty("namespace")
    @Nullable
    @Override
    public String getNamespace() {
      return namespace;
    }

    public final ImmutableSourceGroupV2Criteria withNamespace(@Nullable String value) {
      // Returns this when the value is unchanged, including when both are null, so no new object
      // is made.
      if (Objects.equals(this.namespace, value)) {
        return this;
      }
      return new ImmutableSourceGroupV2Criteria(value);
    }

    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) {
        return true;
      }
      return another instanceof ImmutableSourceGroupV2Criteria
          && equalTo((ImmutableSourceGroupV2Criteria) another);
    }

    private boolean equalTo(ImmutableSourceGroupV2Criteria another) {
      return Objects.equals(namespace, another.namespace);
    }

    @Override
    public int hashCode() {
      int h = 5381;
      // Computes h * 33 + hash starting from 5381; a null namespace hashes to 0, giving 5381 +
      // (5381 << 5) = 177573.
      h += (h << 5) + Objects.hashCode(namespace);
      return h;
    }

    @Override
    public String toString() {
      return "SourceGroupV2Criteria{" + "namespace=" + namespace + "}";
    }

    public static SourceGroupV2Criteria copyOf(SourceGroupV2Criteria instance) {
      // An instance already of this class is returned unchanged; other implementations are rebuilt
      // through the builder.
      if (instance instanceof ImmutableSourceGroupV2Criteria) {
        return (ImmutableSourceGroupV2Criteria) instance;
      }
      return new SourceGroupV2CriteriaBuilder().from(instance).build();
    }
  }
}
