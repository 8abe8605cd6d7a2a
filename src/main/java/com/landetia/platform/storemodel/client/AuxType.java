/*
 * A ValueType whose values can never be stored: serializing or deserializing in either direction
 * throws IllegalStateException, so such a value reaching model serialization fails at once.
 */
package com.landetia.platform.storemodel.client;

import com.landetia.platform.storemodel.shared.TypeRepository;
import com.landetia.platform.storemodel.shared.ValueType;

public class AuxType<T> implements ValueType<T> {

    @Override
    public Object serializeToObject(final T value) {
        throw new IllegalStateException("AuxType cannot be serialized");
    }

    @Override
    public T deserializeFromObject(final TypeRepository repository, final Object storeObject) {
        throw new IllegalStateException("AuxType cannot be serialized");
    }
}
