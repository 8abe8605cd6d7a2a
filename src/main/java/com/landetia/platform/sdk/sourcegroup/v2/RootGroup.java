package com.landetia.platform.sdk.sourcegroup.v2;

import com.landetia.platform.sdk.sourcegroup.SourceGroup;
import com.landetia.platform.sdk.sourcegroup.SourceGroupPath;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The top group of a source group tree (a version of a source group of the platform's v2 API).
 */
public class RootGroup extends SourceGroup {

    public RootGroup(final String id, final String name, final String type, final Set<String> sourceIds,
            final List<SourceGroup> subGroups) {
        // A root's path is its own id, so the paths of its descendants start with it.
        super(id, name, type, sourceIds, subGroups, new SourceGroupPath(id));
    }

    /**
     * @return ids of the sources of the root group and of all groups below it
     */
    public Set<String> getAllSourceIds() {
        // A fresh HashSet, so the result is modifiable, and an id found in several groups appears
        // once.
        final Set<String> sourceIds = new HashSet<>(getSourceIds());
        for (final SourceGroup group : getAllSourceGroups(true)) {
            sourceIds.addAll(group.getSourceIds());
        }
        return sourceIds;
    }
}
