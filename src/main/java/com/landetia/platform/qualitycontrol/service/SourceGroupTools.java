package com.landetia.platform.qualitycontrol.service;

import com.landetia.platform.sourcegroup.service.api.SourceGroup;

import java.util.ArrayList;
import java.util.List;

final class SourceGroupTools {

  static final String PATH_SEPARATOR = "/";

  /**
   * Flattens tree structure of given {@link SourceGroup} instance to a list.
   * @param topSourceGroup top level source group of given source group tree.
   * @param parentOfTopSourceGroupWithParent parent of the top level source group, or null.
   * @return {@link List} of {@link SourceGroupWithParent} instances.
   */
  static List<SourceGroupWithParent> flattenWithParents(SourceGroup topSourceGroup,
      SourceGroupWithParent parentOfTopSourceGroupWithParent) {
    List<SourceGroupWithParent> flattenedWithParents = new ArrayList<>();
    // The top group is wrapped once and shared as the parent of each direct child, so the whole
    // subtree links back to one instance.
    SourceGroupWithParent topSourceGroupWithParent = SimpleSourceGroupWithParent
        .of(topSourceGroup, parentOfTopSourceGroupWithParent);
    flattenedWithParents.add(topSourceGroupWithParent);
    // Depth-first pre-order: every group comes before its descendants, for example root, A, A1, B.
    topSourceGroup.getSubGroups().forEach(
        subGroup -> flattenedWithParents.addAll(flattenWithParents(subGroup, topSourceGroupWithParent)));
    return flattenedWithParents;
  }

  /**
   * Flattens tree structure of given {@link SourceGroup} instance to a list.
   * @param topSourceGroup top level source group of given source group tree.
   * @return {@link List} of {@link SourceGroup} instances.
   */
  static List<SourceGroup> flatten(SourceGroup topSourceGroup) {
    List<SourceGroup> flattened = new ArrayList<>();
    flattened.add(topSourceGroup);
    // Same pre-order as flattenWithParents, without the parent links.
    topSourceGroup.getSubGroups().forEach(
        subGroup -> flattened.addAll(flatten(subGroup)));
    return flattened;
  }


  /**
   * Builds the full path expression of given source group.
   *
   * Note that the path will start with root group id. All direct ancestor ids will be connected by
   * {@link #PATH_SEPARATOR} separator.
   *
   * @param sourceGroupWithParent Source group to calculate full path expression to.
   * @return {@link #PATH_SEPARATOR} separated full path of given source group.
   */
  static String getSourceGroupPath(SourceGroupWithParent sourceGroupWithParent) {
    StringBuilder pathBuilder = new StringBuilder();
    // Ordered from the root down to the direct parent, so the root id comes first.
    List<SourceGroupWithParent> sourceGroupList = sourceGroupWithParent.getParentChain();

    for (SourceGroupWithParent sourceGroup : sourceGroupList) {
      pathBuilder.append(sourceGroup.getSourceGroup().getId());
      pathBuilder.append(PATH_SEPARATOR);
    }
    // The group's own id is appended last without a trailing separator; a root group with id r
    // gives "r", and a child c of r gives "r/c".
    pathBuilder.append(sourceGroupWithParent.getSourceGroup().getId());
    return pathBuilder.toString();
  }

  private SourceGroupTools() {
    // Prevent instance creation.
  }

}
