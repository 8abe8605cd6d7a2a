package com.landetia.platform.storemodel.client;

import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.HasValue;
import com.landetia.platform.storemodel.shared.ListModel;
import com.landetia.platform.storemodel.shared.StoreKey;
import com.landetia.platform.storemodel.shared.StructModel;
import com.landetia.platform.storemodel.shared.StructType;

/**
 * Handle to a struct stored at an unversioned path in the ModelManager. Every read goes back to
 * the manager, so the reference follows later replacements of the struct.
 */
public final class StructRef {
    private final ModelManager modelManager;
    private final String path;

    public StructRef(ModelManager modelManager, String path) {
        this.modelManager = modelManager;
        this.path = path;
    }

    public StructType getType() {
        return getValue().getType();
    }

    public boolean isValidVersion() {
        return modelManager.isValidVersion(path);
    }

    /**
     * Creates an empty struct of the given type when none is stored yet, firing events. Throws
     * IllegalStateException if a struct of another type is already stored.
     */
    public void ensureType(StructType type) {
        if (getValue() == null) {
            setValue(new StructModel(type), true);
        } else {
            // Only reached when a value exists, so getType() cannot hit a null model here.
            if (!getType().equals(type)) {
                throw new IllegalStateException();
            }
        }
    }

    /**
     * Wraps the struct stored at this moment; a later setValue is not reflected in the returned
     * view.
     */
    public StructModelView getView() {
        return new StructModelView(getValue());
    }

    private StructModel getValue() {
        return (StructModel) modelManager.getValue(path);
    }

    /**
     * <p>Get a reference to a store in this struct. With assertions enabled, getValueRef
     * checks that the key exists in the struct type.</p>
     *
     * <p>You <strong>MAY</strong> use the returned reference as a {@link HasValue}, and thus set listeners
     * and property changes in the same way as with {@link ValueRef}.</p>
     *
     * <p>You <strong>MUST NOT</strong> call {@code fireEvent} on it.</p>
     * @param key Key of the store
     */
    public <T> HasValue<T> getValueRef(StoreKey<T> key) {
        // The check runs only with assertions enabled; without them an unknown key still yields a
        // reference.
        assert getType().containsKey(key.getKeyString()) :
                "No such key in " + getType() + ": " + key.getKeyString();
        return new ValueRef<T>(modelManager, makePath(key));
    }

    /**
     * <p> WARNING!!! Use with care. </p>
     *
     * <p>Get a reference to a list in this struct. List type should have been
     * declared as ListType to create list entry with type that uses {@code List<StructModel>}
     * to hold the data.</p>
     *
     * @param listKey Key of the list
     */
    public ListRef getListRef(StoreKey<ListModel> listKey) {
        assert getType().containsKey(listKey.getKeyString()) :
                "No such key in " + getType() + ": " + listKey.getKeyString();
        return new ListRef(modelManager, makePath(listKey));
    }

    /**
     * <p>Get a reference to a struct in this struct. With assertions enabled, getRef
     * checks that the key exists in the struct type.</p>
     *
     * @param structKey Key of the struct
     */
    public StructRef getRef(StoreKey<StructModel> structKey) {
        assert getType().containsKey(structKey.getKeyString()) :
                "No such key in " + getType() + ": " + structKey.getKeyString();
        return new StructRef(modelManager, makePath(structKey));
    }

    /**
     * Sets the struct
     *
     * @param value set new value for Struct
     */
    public void setValue(StructModel value) {
        setValue(value, false);
    }

    /**
     * Sets the struct and fires events (if fireEvents flag is set)
     *
     * @param value new struct value
     * @param fireEvents specify whether events are fired or not
     */
    public void setValue(StructModel value, boolean fireEvents) {
        modelManager.setValue(path, value, fireEvents);
    }

    /**
     * Child paths are built from the versioned path, so children stay bound to this struct
     * version. For example, key "x" under /foo at version 23 gives /foo@23/x.
     */
    private String makePath(StoreKey<?> key) {
        String subPath = key.getKeyString();
        return getVersionedPath() + "/" + subPath;
    }

    /**
     * Returns the path that has been pinned to a specific version
     * number. This path will not change when the struct is updated.
     * Supply this path (versioned) to entities such as submodels
     * which expect the structure to be at the object pointed by the
     * versioned path.
     *
     * @return Path versioned with the version number of this struct,
     * eg. /foo/bar@23
     */
    public String getVersionedPath() {
        return path + "@" + modelManager.getPathVersion(path);
    }

    /**
     * Returns the unversioned path of the struct.
     *
     * @return Path without version number
     */
    public String getPath() {
        return path;
    }

    /**
     * The "/@?" suffix addresses the version of this path, so the handler receives Integer version
     * changes instead of struct values.
     */
    public HandlerRegistration addVersionChangeHandler(ValueChangeHandler<Integer> handler) {
        return modelManager.addValueChangeHandler(path + "/@?", handler);
    }
}
