package com.landetia.platform.qualitycontrol.service;

import com.landetia.platform.sourcegroup.service.api.SourceGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.immutables.value.Value;

/**
 * Encapsulates {@link SourceGroup} instance and it's parent (if exists).
 */
@Value.Immutable
@Value.Style(
    allParameters = true,
    typeImmutable = "Simple*",
    defaults = @Value.Immutable(builder = false),
    visibility = Value.Style.ImplementationVisibility.PUBLIC,
    headerComments = true,
    jdkOnly = true)
public interface SourceGroupWithParent {

  /**
   * {@link SourceGroup} being encapsulated.
   * @return the encapsulated {@link SourceGroup}.
   */
  @Nonnull
  SourceGroup getSourceGroup();

  /**
   * {@link SourceGroupWithParent}.
   *
   * If {@link SourceGroup} instance is a root group, it does not have a parent and null is
   * returned.
   *
   * @return {@link SourceGroupWithParent} instance.
   */
  @Nullable
  SourceGroupWithParent getParentGroup();

  /**
   * List of {@link SourceGroupWithParent} instances that are all parents of {@link #getSourceGroup()} order
   * from root group to direct parent.
   *
   * If {@link SourceGroup} instance is a root group, it does not have parent and empty list is
   * returned.
   *
   * @return {@link List} of {@link SourceGroupWithParent} instances.
   */
  default List<SourceGroupWithParent> getParentChain() {
    // Collected from the direct parent upward, then reversed to run from root to parent.
    List<SourceGroupWithParent> parentChain = new ArrayList<>();
    SourceGroupWithParent parent = getParentGroup();
    // Ends at the first null parent; a cycle in the parent links would never end.
    while (parent != null) {
      parentChain.add(parent);
      parent = parent.getParentGroup();
    }
    Collections.reverse(parentChain);
    return parentChain;
  }
}
