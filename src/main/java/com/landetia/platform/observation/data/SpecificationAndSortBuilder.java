package com.landetia.platform.observation.data;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;

/**
 * Entity specifications and sort specifications.
 *
 * @param <T> Entity type.
 */
@SuppressWarnings({"NonFinalUtilityClass", "FinalClass"})
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class SpecificationAndSortBuilder<T> {

  // Each required attribute owns one bit of _initBits; a set bit means that attribute has not been
  // given a value yet.
  private static final long INIT_BIT_SPECIFICATION = 0x1L;
  private static final long INIT_BIT_SORT = 0x2L;

  // Starts as 0x3, both bits set, so build() fails until specification and sort have each been set
  // at least once.
  private long _initBits = 0x3L;

  @Nullable
  private Specification<T> specification;

  @Nullable
  private Sort sort;

  /** Create a new builder. */
  public SpecificationAndSortBuilder() {}

  /**
   * Fill a builder with attribute values from the provided {@code com.landetia.platform.observation.data.SpecificationAndSort} instance.
   *
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final SpecificationAndSortBuilder<T> from(SpecificationAndSort<T> instance) {
    // Fails fast on a null instance before either setter runs, so the builder is left unchanged.
    Objects.requireNonNull(instance, "instance");
    // Each setter also clears its init bit, so copying both attributes makes the builder ready to
    // build.
    specification(instance.getSpecification());
    sort(instance.getSort());
    return this;
  }

  /**
   * Initializes the value for the {@link SpecificationAndSort#getSpecification() specification} attribute.
   *
   * @param specification The value for specification
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final SpecificationAndSortBuilder<T> specification(Specification<T> specification) {
    this.specification = Objects.requireNonNull(specification, "specification");
    // Clearing the bit records that the attribute was set; setting it again leaves the bit cleared
    // and just replaces the value.
    _initBits &= ~INIT_BIT_SPECIFICATION;
    return this;
  }

  /**
   * Initializes the value for the {@link SpecificationAndSort#getSort() sort} attribute.
   *
   * @param sort The value for sort
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final SpecificationAndSortBuilder<T> sort(Sort sort) {
    // Null is rejected here, so a built instance never holds a null sort.
    this.sort = Objects.requireNonNull(sort, "sort");
    _initBits &= ~INIT_BIT_SORT;
    return this;
  }

  /**
   * Clears the builder.
   *
   * @return This builder
   */
  @CanIgnoreReturnValue
  public SpecificationAndSortBuilder<T> clear() {
    // Restores both init bits, so build() after clear() fails until both attributes are set again.
    this._initBits = 0x3L;
    this.specification = null;
    this.sort = null;
    return this;
  }

  /**
   * Builds a new {@link SpecificationAndSort SpecificationAndSort}.
   *
   * @return An immutable instance of SpecificationAndSort
   * @throws java.lang.IllegalStateException if any required attributes are missing
   */
  public SpecificationAndSort<T> build() {
    // Any remaining bit means a required attribute is unset; the message lists which ones, e.g.
    // _initBits 0x2 gives "[sort]".
    if (this._initBits != 0) {
      throw new IllegalStateException(formatRequiredAttributesMessage());
    }
    // Both fields are non-null here because each can only be set through a setter that rejects
    // null.
    return new ImmutableSpecificationAndSort<>(this.specification, this.sort);
  }

  // Attributes are listed in bit order, specification first, so the message is the same for the
  // same missing set.
  private String formatRequiredAttributesMessage() {
    final List<String> attributes = new ArrayList<>();
    if ((_initBits & INIT_BIT_SPECIFICATION) != 0) {
      attributes.add("specification");
    }
    if ((_initBits & INIT_BIT_SORT) != 0) {
      attributes.add("sort");
    }
    return "Cannot build SpecificationAndSort, some of required attributes are not set " + attributes;
  }

  /**
   * Immutable implementation of {@link SpecificationAndSort}.
   *
   * @param <T> Entity type.
   */
  @CheckReturnValue
  @Immutable
  static final class ImmutableSpecificationAndSort<T> implements SpecificationAndSort<T>, Serializable {
    private final Specification<T> specification;
    private final Sort sort;

    private static final long serialVersionUID = 1L;

    /** Creates a new immutable instance. */
    private ImmutableSpecificationAndSort() {
        // Leaves both fields null; only the two-argument constructor is reached from build() and
        // the with-methods.
        this.specification = null;
        this.sort = null;
    }

    /**
     * Creates a new immutable instance.
     *
     * @param specification The constructed specification.
     * @param sort The constructed sort.
     */
    private ImmutableSpecificationAndSort(Specification<T> specification, Sort sort) {
        this.specification = specification;
        this.sort = sort;
    }

    /**
     * Constructed {@code specification} attribute of SpecificationAndSort.
     *
     * @return The specification.
     */
    @Override
    public Specification<T> getSpecification() {
        return this.specification;
    }

    /**
     * Constructed {@code sort} attribute of SpecificationAndSort.
     *
     * @return The sort.
     */
    @Override
    public Sort getSort() {
        return this.sort;
    }

    /**
     * Copy of the current immutable object by setting a value for the {@link SpecificationAndSort#getSpecification()
     * specification} attribute. A shallow reference equality check is used to prevent copying
     * of the same value by returning {@code this}.
     *
     * @param value New specification value
     * @return A new immutable object with the attribute having the specified value or {@code this}
     * object if the value is equivalent to current value.
     */
    public final ImmutableSpecificationAndSort<T> withSpecification(Specification<T> value) {
        // The reference check runs before the null check, so passing null when the current value
        // is also null returns this without throwing.
        if (this.specification == value) {
            return this;
        }
        final Specification<T> newValue = Objects.requireNonNull(value, "specification");
        return new ImmutableSpecificationAndSort<>(newValue, this.sort);
    }

    /**
     * Copy of the current immutable object by setting a value for the {@link SpecificationAndSort#getSort() sort}
     * attribute. A shallow reference equality check is used to prevent copying
     * of the same value by returning {@code this}.
     *
     * @param value New sort value
     * @return A new immutable object with the attribute having the specified value or {@code this}
     * object if the value is equivalent to current value.
     */
    public final ImmutableSpecificationAndSort<T> withSort(Sort value) {
        if (this.sort == value) {
            return this;
        }
        final Sort newValue = Objects.requireNonNull(value, "sort");
        return new ImmutableSpecificationAndSort<>(this.specification, newValue);
    }

    /**
     * This instance is equal to all instances of {@code ImmutableSpecificationAndSort} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
        if (this == another) {
            return true;
        }
        // The unchecked cast is only on the generic type; equalTo compares attribute values
        // through equals.
        return another instanceof ImmutableSpecificationAndSort && equalTo((ImmutableSpecificationAndSort<T>) another);
    }

    @SuppressWarnings("ShortCircuitBoolean")
    private boolean equalTo(ImmutableSpecificationAndSort<T> another) {
        // Calls equals on the fields directly, so it relies on both being non-null, which build()
        // guarantees.
        return specification.equals(another.specification) &&
                sort.equals(another.sort);
    }

    /**
     * Computes a hash code from attributes: {@code specification}, {@code sort}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
        // Hash of the form h = h * 33 + x, starting from 5381: h += (h << 5) + x adds 32h + x to
        // h.
        int h = 5381;
        h += (h << 5) + this.specification.hashCode();
        h += (h << 5) + this.sort.hashCode();
        return h;
    }

    /**
     * Prints the immutable value {@code SpecificationAndSort} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
        return "SpecificationAndSort{" +
                "specification=" + specification +
                ", sort=" + sort +
                "}";
    }

    /**
     * Creates an immutable copy of a {@link SpecificationAndSort} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     *
     * @param <T> Entity type.
     * @param instance The instance to copy
     * @return A copied immutable SpecificationAndSort instance
     */
    public static <T> SpecificationAndSort<T> copyOf(SpecificationAndSort<T> instance) {
      // An instance that is already immutable is returned without copying; any other
      // implementation goes through the builder, which throws if either getter returns null.
      if (instance instanceof ImmutableSpecificationAndSort) {
          return (ImmutableSpecificationAndSort<T>) instance;
      }
      return new SpecificationAndSortBuilder<T>()
          .from(instance)
          .build();
    }
  }
}
