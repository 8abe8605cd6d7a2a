/*
 * Handle on a list stored in a ModelManager at a fixed path. It holds no list data itself, so
 * every read asks the manager again and every write is a setValue call with a path suffix. Item
 * references and item-level writes use the versioned path, made of the list path, "@" and the
 * version the manager reports for it. Additions, whole-list replacement and bulk removal use the
 * plain path. The value at the path must be a ListModel, since size queries cast it.
 */
package com.landetia.platform.storemodel.client;

import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.landetia.platform.storemodel.shared.ListModel;
import com.landetia.platform.storemodel.shared.StructModel;
import com.landetia.platform.storemodel.shared.StructType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListRef {

    private final ModelManager modelManager;
    private final String path;

    public interface RemoveCallback {
        /** Removes the item. */
        void removeItem();
    }

    public ListRef(ModelManager modelManager, String path) {
        this.modelManager = modelManager;
        this.path = path;
    }

    public StructRef getRef(int index) {
        // Example: path "items" at version 3 and index 2 give "items@3/#2".
        String newPath = getVersionedPath() + "/#" + index;
        return new StructRef(modelManager, newPath);
    }

    public StructType getType(int index) {
        return getRef(index).getType();
    }

    public void addItem(StructModel struct) {
        modelManager.setValue(path + "/#add", struct, true);
    }

    public void addItem(StructType structType) {
        addItem(new StructModel(structType));
    }

    public void removeItem(int index) {
        modelManager.setValue(getVersionedPath() + "/#" + index + ":remove", null, true);
    }

    /**
     * The index is fixed when the callback is created, while the versioned path is read again each
     * time it runs.
     */
    public RemoveCallback getRemoveItemCallback(final int index) {
        return new RemoveCallback() {
            @Override
            public void removeItem() {
                ListRef.this.removeItem(index);
            }
        };
    }

    public void setItem(int index, StructModel struct) {
        modelManager.setValue(getVersionedPath() + "/#" + index, struct, true);
    }

    public void replaceList(ListModel list) {
        modelManager.setValue(path, list, true);
    }

    public HandlerRegistration addVersionChangeHandler(ValueChangeHandler<Integer> handler) {
        return modelManager.addValueChangeHandler(path + "/@?", handler);
    }

    public int getSize() {
        return ((ListModel) modelManager.getValue(path)).getInternalData().size();
    }

    public boolean isEmpty() {
        return getSize() == 0;
    }

    public List<StructRef> getRefs() {
        final List<StructRef> result = new ArrayList<>();
        // The size is read once, so the refs reflect the list as it stood at that moment.
        int size = getSize();
        for (int i = 0; i < size; i++) {
            result.add(getRef(i));
        }
        return result;
    }

    public List<StructRef> getRefsForType(StructType type) {
        final List<StructRef> result = new ArrayList<>();
        int size = getSize();
        for (int i = 0; i < size; i++) {
            StructRef ref = getRef(i);
            if (ref.getType().equals(type)) {
                result.add(ref);
            }
        }
        return result;
    }

    /**
     * Removes all children with given {@code type}.
     *
     * @param type
     *         type to filter
     */
    public void removeTypes(StructType type) {
        int i = 0;
        final List<Integer> remove = new ArrayList<>();
        for (StructRef structRef : getRefs()) {
            if (structRef.getType().equals(type)) {
                remove.add(i);
            }
            i++;
        }
        // Start removing from the end of the list
        Collections.reverse(remove);
        for (Integer index : remove) {
            // Each removal passes false; only the closing "/#nop" call below passes true.
            modelManager.setValue(path + "/#" + index + ":remove", null, false);
        }
        modelManager.setValue(path + "/#nop", null, true);
    }

    public boolean hasType(StructType type) {
        int size = getSize();
        for (int i = 0; i < size; i++) {
            StructRef ref = getRef(i);
            if (ref.getType().equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the version from the manager on every call, so refs built at different times can carry
     * different versions.
     */
    String getVersionedPath() {
        return path + "@" + modelManager.getPathVersion(path);
    }
}
