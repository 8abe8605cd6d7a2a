/*
 * Builds the property-less SourceGroupCriteria. The builder holds no state, so from and clear only
 * return it, and build wraps it in a nested immutable class. Every built instance equals every
 * other, shares one fixed hash code and prints the same text. copyOf reuses an existing instance
 * of that class instead of building a new one.
 */
package com.landetia.platform.sourcegroup.service.api;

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
public final class SourceGroupCriteriaBuilder {

  @CanIgnoreReturnValue
  public final SourceGroupCriteriaBuilder from(SourceGroupCriteria instance) {
    // The instance is only null-checked, because there are no properties to copy.
    Objects.requireNonNull(instance, "instance");

    return this;
  }

  @CanIgnoreReturnValue
  public SourceGroupCriteriaBuilder clear() {
    return this;
  }

  public SourceGroupCriteria build() {
    return new ImmutableSourceGroupCriteria(this);
  }

  @CheckReturnValue
  @Immutable
  static final class ImmutableSourceGroupCriteria implements SourceGroupCriteria, Serializable {

    private static final long serialVersionUID = 1L;

    private ImmutableSourceGroupCriteria() {}

    private ImmutableSourceGroupCriteria(SourceGroupCriteriaBuilder builder) {}

    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof ImmutableSourceGroupCriteria
          && equalTo((ImmutableSourceGroupCriteria) another);
    }

    private boolean equalTo(ImmutableSourceGroupCriteria another) {
      return true;
    }

    @Override
    public int hashCode() {
      return 755877290;
    }

    @Override
    public String toString() {
      return "SourceGroupCriteria{}";
    }

    public static SourceGroupCriteria copyOf(SourceGroupCriteria instance) {
      // An instance already of this class is returned as is; any other implementation goes through
      // the builder.
      if (instance instanceof ImmutableSourceGroupCriteria) {
        return (ImmutableSourceGroupCriteria) instance;
      }
      return new SourceGroupCriteriaBuilder().from(instance).build();
    }
  }
}
