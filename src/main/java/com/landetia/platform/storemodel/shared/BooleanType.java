/*
 * Passes Boolean values through unchanged in both directions. A non-Boolean object on
 * deserialization throws ClassCastException.
 */
package com.landetia.platform.storemodel.shared;

/**
 * The value type for plain Boolean.
 *
 */
public class BooleanType implements ValueType<Boolean> {
    public static final BooleanType INSTANCE = new BooleanType();

    @Override
    public Object serializeToObject(Boolean value) {
        return value;
    }

    @Override
    public Boolean deserializeFromObject(TypeRepository types, Object value) {
        return (Boolean)value;
    }
}
