package com.landetia.platform.storemodel.shared;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder for building the "private data" class for Struct values in store. LogicalModel should construct
 * instances of this object whenever StructType-compatible stores have been created.
 *
 */
public final class StructModelBuilder {
    /**
     * Package-private so StructModel can adopt these fields directly.
     */
    final StructType type;
    final Map<String, Object> data = new HashMap<String, Object>();

    /**
     * Creates an empty StructModelBuilder. See also {@link #buildFull} for building
     * a model in which every key has been set.
     *
     * This method throws IllegalArgumentException if type is null.
     * @param type is the type of the resulting StructModel
     * @throws IllegalArgumentException if type is null
     */
    public StructModelBuilder(StructType type) {
        if (type == null) {
            throw new IllegalArgumentException("Struct type must not be null");
        }
        this.type = type;
    }

    /**
     * The key's type parameter ties the value's compile-time type to the key.
     */
    public <T> StructModelBuilder put(StoreKey<T> key, T value) {
        put(key.getKeyString(), value);
        return this;
    }

    public StructModel build() {
        return new StructModel(this);
    }

    public StructModel buildFull() {
        validateFull();
        return build();
    }

    /**
     * Only checks that every key is present. Since null removes a key, a key set to null counts as
     * missing.
     */
    public void validateFull() {
        for (StoreKey<?> storeKey : type.getKeys()) {
            if (!data.containsKey(storeKey.getKeyString())) {
                throw new IllegalStateException("Struct " + type + " has not been fully specified;" +
                        " Key " + storeKey + " is missing form the Builder.");
            }
        }
    }

    /**
     * Same rules as StructModel._internalPut: validate first, then a null value removes the key.
     */
    void put(String key, Object value) {
        type.validate(key, value);
        if (value == null) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
    }

}
