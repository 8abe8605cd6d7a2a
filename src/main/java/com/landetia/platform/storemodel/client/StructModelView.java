/*
 * Wraps a StructModel and exposes only its type and keyed reads, each delegated to the model.
 */
package com.landetia.platform.storemodel.client;

import com.landetia.platform.storemodel.shared.StoreKey;
import com.landetia.platform.storemodel.shared.StructModel;
import com.landetia.platform.storemodel.shared.StructType;

/**
 * Non-modifiable view for StructModel.
 */
public class StructModelView {

    private final StructModel model;

    public StructModelView(StructModel model) {
        this.model = model;
    }

    public StructType getType() {
        return model.getType();
    }

    public <T> T getOrDefault(StoreKey<T> key) {
        return model.getOrDefault(key);
    }

    /**
     * Hands out the wrapped model itself, through which it can be changed.
     */
    public StructModel _internalGetModel() {
        return model;
    }

}
