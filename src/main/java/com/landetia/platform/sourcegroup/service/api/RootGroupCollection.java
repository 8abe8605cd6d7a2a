/*
 * A mutable list of root groups, created empty, from an array, or by copying any iterable.
 */
package com.landetia.platform.sourcegroup.service.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class RootGroupCollection extends ArrayList<RootGroup> {

    public RootGroupCollection() {
    }

    public RootGroupCollection(RootGroup... groups) {
        super(Arrays.asList(groups));
    }

    public RootGroupCollection(Iterable<? extends RootGroup> elements) {
        super(getRootGroupsAsList(elements));
    }

    private static List<RootGroup> getRootGroupsAsList(Iterable<? extends RootGroup> elements) {
        List<RootGroup> groups = new ArrayList<>();
        for (RootGroup element : elements) {
            // A null element throws NullPointerException before the list is handed to super, so no
            // partially filled collection is created.
            groups.add(Objects.requireNonNull(element, "root group element"));
        }
        return groups;
    }
}
