package com.landetia.platform.qualitycontrol.service;

import com.landetia.platform.sourcegroup.service.api.SourceGroup;

import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;

@ParametersAreNonnullByDefault
@CheckReturnValue
@Immutable
public final class SimpleSourceGroupWithParent implements SourceGroupWithParent {
  private final SourceGroup sourceGroup;
  private final @Nullable SourceGroupWithParent parentGroup;

  private SimpleSourceGroupWithParent(
      SourceGroup sourceGroup,
      @Nullable SourceGroupWithParent parentGroup) {
    // Only this path checks sourceGroup for null; the copy constructor relies on the with-methods
    // having checked it.
    this.sourceGroup = Objects.requireNonNull(sourceGroup, "sourceGroup");
    this.parentGroup = parentGroup;
  }

  /**
   * The original argument is unused; the parameter list only keeps this constructor apart from the
   * public-facing one.
   */
  private SimpleSourceGroupWithParent(
      SimpleSourceGroupWithParent original,
      SourceGroup sourceGroup,
      @Nullable SourceGroupWithParent parentGroup) {
    this.sourceGroup = sourceGroup;
    this.parentGroup = parentGroup;
  }

  /**
   * @return The value of the {@code sourceGroup} attribute
   */
  @Override
  public SourceGroup getSourceGroup() {
    return sourceGroup;
  }

  /**
   * @return The value of the {@code parentGroup} attribute
   */
  @Override
  public @Nullable SourceGroupWithParent getParentGroup() {
    return parentGroup;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SourceGroupWithParent#getSourceGroup() sourceGroup} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for sourceGroup
   * @return A modified copy of the {@code this} object
   */
  public final SimpleSourceGroupWithParent withSourceGroup(SourceGroup value) {
    // Compares references, not equals, so an equal but distinct SourceGroup still yields a new
    // copy.
    if (this.sourceGroup == value) return this;
    SourceGroup newValue = Objects.requireNonNull(value, "sourceGroup");
    return new SimpleSourceGroupWithParent(this, newValue, this.parentGroup);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link SourceGroupWithParent#getParentGroup() parentGroup} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for parentGroup (can be {@code null})
   * @return A modified copy of the {@code this} object
   */
  public final SimpleSourceGroupWithParent withParentGroup(@Nullable SourceGroupWithParent value) {
    // A null parent is allowed and marks a root group.
    if (this.parentGroup == value) return this;
    return new SimpleSourceGroupWithParent(this, this.sourceGroup, value);
  }

  /**
   * This instance is equal to all instances of {@code SimpleSourceGroupWithParent} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof SimpleSourceGroupWithParent
        && equalTo((SimpleSourceGroupWithParent) another);
  }

  private boolean equalTo(SimpleSourceGroupWithParent another) {
    // The parent is compared with equals, so comparing two nodes walks their whole ancestor
    // chains.
    return sourceGroup.equals(another.sourceGroup)
        && Objects.equals(parentGroup, another.parentGroup);
  }

  /**
   * Computes a hash code from attributes: {@code sourceGroup}, {@code parentGroup}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    int h = 5381;
    // Same 5381 seed and times-33 mixing per field, with a null parent counted as 0.
    h += (h << 5) + sourceGroup.hashCode();
    h += (h << 5) + Objects.hashCode(parentGroup);
    return h;
  }

  /**
   * Prints the immutable value {@code SourceGroupWithParent} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    return "SourceGroupWithParent{"
        + "sourceGroup=" + sourceGroup
        + ", parentGroup=" + parentGroup
        + "}";
  }

  /**
   * Construct a new immutable {@code SimpleSourceGroupWithParent} instance.
   * @param sourceGroup The value for the {@code sourceGroup} attribute
   * @param parentGroup The value for the {@code parentGroup} attribute
   * @return An immutable SourceGroupWithParent instance
   */
  public static SimpleSourceGroupWithParent of(SourceGroup sourceGroup, @Nullable SourceGroupWithParent parentGroup) {
    return new SimpleSourceGroupWithParent(sourceGroup, parentGroup);
  }

  /**
   * Creates an immutable copy of a {@link SourceGroupWithParent} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable SourceGroupWithParent instance
   */
  public static SimpleSourceGroupWithParent copyOf(SourceGroupWithParent instance) {
    if (instance instanceof SimpleSourceGroupWithParent) {
      return (SimpleSourceGroupWithParent) instance;
    }
    // A parent that is not a SimpleSourceGroupWithParent is kept by reference, not copied.
    return SimpleSourceGroupWithParent.of(instance.getSourceGroup(), instance.getParentGroup());
  }
}
