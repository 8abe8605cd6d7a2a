package com.landetia.platform.sdk.sourcegroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * A group of sources of the platform's source group tree, as the client side sees it: besides the group's own
 * data it knows its place in the tree.
 */
public class SourceGroup {

    private final String id;
    private final String name;
    private final String type;
    private final Set<String> sourceIds;
    private final List<SourceGroup> subGroups;
    private final SourceGroupPath absolutePath;

    /**
     * @param sourceIds    ids of the sources of the group itself
     * @param subGroups    the sub groups
     * @param absolutePath the place of the group in its tree
     */
    public SourceGroup(final String id, final String name, final String type, final Set<String> sourceIds,
            final List<SourceGroup> subGroups, final SourceGroupPath absolutePath) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.sourceIds = Collections.unmodifiableSet(sourceIds);
        this.subGroups = Collections.unmodifiableList(new ArrayList<>(subGroups));
        this.absolutePath = absolutePath;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * @return ids of the sources of the group itself, not of its sub groups
     */
    public Set<String> getSourceIds() {
        return sourceIds;
    }

    public SourceGroupPath getAbsolutePath() {
        return absolutePath;
    }

    /**
     * @param includeNested whether the sub groups of the sub groups are included, all the way down
     * @return the sub groups, each before its own sub groups
     */
    public List<SourceGroup> getAllSourceGroups(final boolean includeNested) {
        final List<SourceGroup> groups = new ArrayList<>();
        for (final SourceGroup subGroup : subGroups) {
            groups.add(subGroup);
            if (includeNested) {
                groups.addAll(subGroup.getAllSourceGroups(true));
            }
        }
        return groups;
    }
}
