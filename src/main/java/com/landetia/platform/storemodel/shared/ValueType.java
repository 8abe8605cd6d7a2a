package com.landetia.platform.storemodel.shared;

/**
 * The single ValueType instance is declared for each type of atomic value to provide the logic
 * to serialize and deserialize state into Map<String, Object> structures that are transmittable with
 * GWT RPC.
 *
 * @param <T> Type of the value this descriptor describes. Sensible candidates include simple
 * values such as String, Double etc, as well as the {@link StructModel} and {@link ListModel} types.
 */
public interface ValueType<T> {
    /**
     * <p>Serialize the value to a serializable structure of JSO-friendly
     * objects (eg. List, Map, String, Boolean, Double).</p>
     *
     * <p>Struct values are serialized to a Map whose keys match the struct keys,
     * with the struct type name stored under the key `$`.</p>
     *
     * @param value Value to be serialized.
     * @see StructModel#serializeToObject
     */
    public Object serializeToObject(T value);

    /**
     * Deserialize a value from the object representation produced by
     * {@link #serializeToObject}, using the given repository to resolve struct types.
     */
    public T deserializeFromObject(TypeRepository types, Object value);
}
