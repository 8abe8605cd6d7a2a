package com.landetia.platform.storemodel.shared;

import com.landetia.platform.storemodel.client.StructModelView;

import java.util.HashMap;
import java.util.Map;

/**
 * The private data class for Struct values in store. LogicalModel should maintain an instance of this object
 * whenenever a store with a StructType is present.
 *
 */
public final class StructModel {
    /**
     * Typed store of values. Absent keys mean "use the type default"; null values are never
     * stored.
     */
    private final StructType type;
    private final Map<String, Object> data;

    /**
     * Creates an empty StructModel.
     * @throws IllegalArgumentException if type is null.
     */
    public StructModel(StructType type) {
        if (type == null) {
            throw new IllegalArgumentException("Struct type must not be null");
        }
        this.type = type;
        data = new HashMap<String, Object>();
    }

    /**
     * Creates a shallow copy of the StructModel behind the given view.
     */
    public StructModel(StructModelView original) {
        // Copies the model behind the view, so the copy shares value objects with the original.
        this(original._internalGetModel());
    }

    /**
     * Creates a shallow copy of another StructModel.
     */
    public StructModel(StructModel original) {
        type = original.type;
        data = new HashMap<String, Object>(original.data);
    }

    /**
     * Takes over the builder's map without copying, so later puts on the builder alter this model.
     */
    public StructModel(StructModelBuilder builder) {
        type = builder.type;
        data = builder.data;
    }

    /**
     * Returns the stored value for the key, or the type's default value if none is stored.
     */
    public <T> T getOrDefault(StoreKey<T> key) {
        // Unchecked cast keyed only by name; it relies on the type holding at most one key per
        // name.
        return (T)_internalGetOrDefault(key.getKeyString());
    }

    public StructType getType() {
        return type;
    }

    /**
     * Validates the value against the struct type and stores it; a null value removes the key.
     */
    public void _internalPut(String key, Object value) {
        // Validation runs before the change, so a rejected value leaves the data unchanged.
        type.validate(key, value);
        if (value == null) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
    }

    /**
     * Get value directly from map. May be null, does not resolve default values.
     */
    public Object _internalGet(String key) {
        return data.get(key);
    }

    /**
     * Get value from map; if not found, return default value.
     */
    public Object _internalGetOrDefault(String key) {
        // Unknown keys throw instead of returning null, which tells a bad key apart from a missing
        // default.
        if (!type.containsKey(key)) {
            throw new IllegalArgumentException("Invalid key for type " + type + ": " + key);
        }

        // containsKey is enough here because null is never stored; _internalPut removes the key
        // instead.
        if (!data.containsKey(key)) {
            return type.getDefault(key);
        } else {
            return data.get(key);
        }
    }

    /**
     * Package-private live map, used by StructType for serialization.
     */
    Map<String, Object> _internalGetData() {
        return data;
    }

    public Object serializeToObject() {
        return type.serializeToObject(this);
    }

    public static StructModel deserializeFromObject(TypeRepository types, Object object) {
        Map<String, Object> map = (Map<String, Object>)object;
        // Dispatches on the "$" type name so the registered type builds the model.
        String typeName = (String)map.get(StructType.TYPE_NAME_KEY);

        return types.getStructType(typeName).deserializeFromObject(types, object);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StructModel that = (StructModel) o;

        // Type equality is identity, since StructType does not override equals.
        if (!data.equals(that.data)) return false;
        if (!type.equals(that.type)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + data.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "StructModel{" +
                "type=" + type.getTypeName() +
                ", data=" + data +
                '}';
    }
}
