package com.landetia.platform.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;
import javax.validation.constraints.NotNull;

@ParametersAreNonnullByDefault
@JsonIgnoreProperties(ignoreUnknown = true)
@NotThreadSafe
public final class SortKeyBuilder

 {
  /**
   * Each bit is set while its required attribute is missing; build succeeds only when all bits are
   * cleared.
   */
  private static final long INIT_BIT_SORT_FIELD = 0x1L;
  private static final long OPT_BIT_IS_ASCENDING = 0x1L;
  /**
   * Starts with the sortField bit set, since sortField is required.
   */
  private long initBits = 0x1L;
  /**
   * Records whether isAscending was set explicitly, so that an explicit false can be told apart
   * from an unset value.
   */
  private long optBits;

  @Nullable
  private @NotNull String sortField;
  private boolean isAscending;

  public final SortKeyBuilder from(SortKey instance) {
    Objects.requireNonNull(instance, "instance");
    this.sortField(instance.getSortField());
    this.isAscending(instance.isAscending());
    return this;
  }

  @JsonProperty("sortField")
  public final SortKeyBuilder sortField(@NotNull String sortField) {
    // Null is rejected here, so a built key always holds a non-null sortField.
    this.sortField = Objects.requireNonNull(sortField, "sortField");
    initBits &= ~INIT_BIT_SORT_FIELD;
    return this;
  }

  @JsonProperty("isAscending")
  public final SortKeyBuilder isAscending(boolean isAscending) {
    this.isAscending = isAscending;
    optBits |= OPT_BIT_IS_ASCENDING;
    return this;
  }

  /**
   * Returns the builder to its fresh state, which again requires sortField before build.
   */
  public SortKeyBuilder clear() {
    initBits = 0x1L;
    optBits = 0;
    sortField = null;
    // This false is not used once optBits is reset; build falls back to the interface default of
    // true.
    isAscending = false;
    return this;
  }

  public SortKey build() {
    // Fails fast, naming each missing required attribute, for example "[sortField]".
    if (initBits != 0) {
      throw new IllegalStateException(formatRequiredAttributesMessage());
    }
    return new ImmutableSortKey(this);
  }

  private boolean isAscendingIsSet() {
    return (optBits & OPT_BIT_IS_ASCENDING) != 0;
  }

  private String formatRequiredAttributesMessage() {
    List<String> attributes = new ArrayList<>();
    if ((initBits & INIT_BIT_SORT_FIELD) != 0) attributes.add("sortField");
    return "Cannot build SortKey, some of required attributes are not set " + attributes;
  }

  @JsonIgnoreProperties(ignoreUnknown = true)
  @Immutable
  static final class ImmutableSortKey implements SortKey, Serializable {
    private final @NotNull String sortField;
    private final boolean isAscending;
    private static final long serialVersionUID = 1L;

    /**
     * Only sets fields to placeholders; equals and hashCode would throw on a null sortField.
     */
    private ImmutableSortKey() {
      this.sortField = null;
      this.isAscending = false;
    }

    private ImmutableSortKey(SortKeyBuilder builder) {
      this.sortField = builder.sortField;
      // An unset value takes the interface default, so a key built from sortField alone is
      // ascending.
      this.isAscending = builder.isAscendingIsSet()
          ? builder.isAscending
          : SortKey.super.isAscending();
    }

    private ImmutableSortKey(
        @NotNull String sortField,
        boolean isAscending) {
      this.sortField = sortField;
      this.isAscending = isAscending;
    }

    /**
     * @return The value of the {@code sortField} attribute
     */
    @Override
    @JsonProperty("sortField")
    public @NotNull String getSortField() {
      return sortField;
    }

    /**
     * @return The value of the {@code isAscending} attribute
     */
    @Override
    @JsonProperty("isAscending")
    public boolean isAscending() {
      return isAscending;
    }

    /**
     * Copy the current immutable object by setting a value for the {@link SortKey#getSortField() sortField} attribute.
     * A reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for sortField
     * @return A modified copy or the {@code this} object
     */
    public final ImmutableSortKey withSortField(@NotNull String value) {
      // Reference check: an equal but separate string still produces a new copy.
      if (this.sortField == value) return this;
      @NotNull String newValue = Objects.requireNonNull(value, "sortField");
      return new ImmutableSortKey(newValue, this.isAscending);
    }

    /**
     * Copy the current immutable object by setting a value for the {@link SortKey#isAscending() isAscending} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for isAscending
     * @return A modified copy or the {@code this} object
     */
    public final ImmutableSortKey withIsAscending(boolean value) {
      if (this.isAscending == value) return this;
      return new ImmutableSortKey(this.sortField, value);
    }

    /**
     * This instance is equal to all instances of {@code ImmutableSortKey} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof ImmutableSortKey
          && equalTo((ImmutableSortKey) another);
    }

    private boolean equalTo(ImmutableSortKey another) {
      // Safe to dereference because every constructor path except the no-arg one takes a non-null
      // value.
      return sortField.equals(another.sortField)
          && isAscending == another.isAscending;
    }

    /**
     * Computes a hash code from attributes: {@code sortField}, {@code isAscending}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      // The hash starts at 5381, and each attribute adds h*33 plus its own hash.
      int h = 5381;
      h += (h << 5) + sortField.hashCode();
      h += (h << 5) + Boolean.hashCode(isAscending);
      return h;
    }

    /**
     * Prints the immutable value {@code SortKey} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      return "SortKey{"
          + "sortField=" + sortField
          + ", isAscending=" + isAscending
          + "}";
    }

    /**
     * Creates an immutable copy of a {@link SortKey} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable SortKey instance
     */
    public static SortKey copyOf(SortKey instance) {
      // Instances that are already immutable are returned as they are; any other SortKey is copied
      // through the builder.
      if (instance instanceof ImmutableSortKey) {
        return (ImmutableSortKey) instance;
      }
      return new SortKeyBuilder()
          .from(instance)
          .build();
    }
  }
}
