package com.landetia.platform.storemodel.shared;

import java.util.ArrayList;
import java.util.List;

/**
 * The "private data" class for List values in store. LogicalModel should maintain an instance of this object
 * for lists in the store.
 *
 */
public final class ListModel {
    /**
     * Holds only structs; ListType serializes each element through that element's own struct type.
     */
    private final List<StructModel> data = new ArrayList<StructModel>();

    /**
     * Returns the live list, not a copy; changes through it alter this model.
     */
    public List<StructModel> getInternalData() {
        return data;
    }

    public void add(StructModel model) {
        data.add(model);
    }

    public void remove(int index) {
        data.remove(index);
    }

    public void set(int index, StructModel model) {
        data.set(index, model);
    }

    public StructModel get(int index) {
        return data.get(index);
    }

    /**
     * Equality is element-wise over the list and depends on element order.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ListModel listModel = (ListModel) o;

        if (!data.equals(listModel.data)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }
}
