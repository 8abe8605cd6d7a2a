package com.landetia.platform.storemodel.shared;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder for StructType. Usage:
 *
 * <pre>
 *     private static final StoreKey<Integer> STAR_COUNT = new StoreKey<>("starCount", new IntegerType());
 *     private static final StoreKey<Integer> PLANET_COUNT = new StoreKey<>("planetCount", new IntegerType());
 *
 *     StructTypeBuilder builder = new StructTypeBuilder(Universe.class.getName());
 *     builder.defineStore(STAR_COUNT, 100);
 *     builder.defineStore(PLANET_COUNT);
 *     StructType structType = builder.build();
 * </pre>
 *
 *
 */
public final class StructTypeBuilder {
    /**
     * Each key maps to its default value; null means no default.
     */
    final Map<StoreKey<?>, Object> slots = new HashMap<StoreKey<?>, Object>();
    final String typeName;

    public StructTypeBuilder(String typeName) {
        this.typeName = typeName;
    }

    /**
     * Define the store slot without a default value.
     */
    public <T> void defineStore(StoreKey<T> key) {
        defineStore(key, null);
    }

    /**
     * Define the store slot with optional default value.
     *
     * For keys of type StructType or ListType the defaultValue must be null.
     * If it is not, an IllegalStateException will be thrown. Defining the same
     * key twice also throws an IllegalStateException.
     *
     * <strong>WARNING!</strong> Do not use any mutable types as default values.
     */
    public <T> void defineStore(StoreKey<T> key, T defaultValue) {
        // Key equality is by name only, so two keys with the same name but different types still
        // collide.
        if (slots.containsKey(key)) {
            throw new IllegalStateException("Key '" + key + "' exists already in type!");
        }

        // Struct and list slots are mutable models, so a shared default would be shared across
        // every instance of the type.
        if (key.getValueType() instanceof StructType && defaultValue != null) {
            throw new IllegalStateException("Key '" + key + "' is a struct and must not have default value");
        }
        if (key.getValueType() instanceof ListType && defaultValue != null) {
            throw new IllegalStateException("Key '" + key + "' is a list and must not have default value");
        }
        slots.put(key, defaultValue);
    }

    /**
     * Builds the type. If no need to define recursive types, one may define a static field
     * for the resulting type for later use in builder(s) - the type never changes after it
     * is built.
     */
    public StructType build() {
        // The new type takes this builder's map directly, so the builder should not be used after
        // build.
        return new StructType(this);
    }

}
