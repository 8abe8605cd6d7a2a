/*
 * Names a store slot and binds it to the ValueType that serializes its values. Equality, hashing
 * and ordering all use only the name string.
 */
package com.landetia.platform.storemodel.shared;

/**
 * The key references for application state store.
 *
 * @param <T> Type of the stored value.
 */
public final class StoreKey<T> implements Comparable<StoreKey<?>> {

    private static final String KEY_PATTERN = "^[a-zA-Z0-9._\\-]+$";

    private final String key;
    private final ValueType<T> valueType;

    public StoreKey(String key, ValueType<T> valueType) {
        this.key = key;
        this.valueType = valueType;
        // Names must be non-empty and use only letters, digits, dot, underscore or hyphen. This
        // rejects "a/b" and "x@1", whose "/" and "@" are what StructRef uses to build paths.
        if (!key.matches(KEY_PATTERN)) {
            throw new IllegalStateException(
                    "Key '" + key + "' does not match pattern " + KEY_PATTERN + ".");
        }
    }

    public String getKeyString() {
        return key;
    }

    public ValueType<T> getValueType() {
        return valueType;
    }


    /**
     * Just use key name for equality & hashing.
     *
     */

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StoreKey)) return false;
        final StoreKey<?> storeKey = (StoreKey<?>) o;
        // Two keys with the same name but different value types are equal, so a HashMap keyed by
        // StoreKey treats them as one slot.
        return key.equals(storeKey.key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }


    @Override
    public String toString() {
        return "StoreKey{"+key+'}';
    }

    @Override
    public int compareTo(StoreKey<?> o) {
        return key.compareTo(o.key);
    }
}
