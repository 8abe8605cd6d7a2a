/*
 * Holds StructTypes in a map keyed by type name. They are registered with putStructType and looked
 * up when a serialized map is turned back into a StructModel through its "$" entry.
 */
package com.landetia.platform.storemodel.shared;

import java.util.HashMap;
import java.util.Map;

/**
 * Very simple TypeRepository implementation without impl inheritance.
 */
public final class BasicTypeRepository implements TypeRepository {
    private final Map<String, StructType> structTypeMap = new HashMap<String, StructType>();

    public void putStructType(StructType structType) {
        String typeName = structType.getTypeName();
        // Registering the very same instance again does nothing, since this is an identity check
        // and not equals. A different instance under a name already used throws
        // IllegalArgumentException.
        if (structTypeMap.containsKey(typeName)) {
            if (structTypeMap.get(typeName) == structType) {
                return; // the same, will not replace
            } else {
                throw new IllegalArgumentException("Type repository already contains type " + typeName);
            }
        } else {
            structTypeMap.put(typeName, structType);
        }
    }

    @Override
    public boolean hasType(String typeName) {
        return structTypeMap.containsKey(typeName);
    }

    @Override
    public StructType getStructType(String typeName) {
        StructType structType = structTypeMap.get(typeName);
        if (structType == null) {
            // Unknown names fail here instead of giving callers a null.
            throw new RuntimeException("No such struct type: " + typeName);
        }
        return structType;
    }

    public StructModel deserializeFromObject(Object value) {
        Map<String, Object> map = (Map)value;
        // A map without a "$" entry yields a null name, which ends in "No such struct type: null".
        String typeName = (String)map.get(StructType.TYPE_NAME_KEY);
        return getStructType(typeName).deserializeFromObject(this, value);
    }

}
