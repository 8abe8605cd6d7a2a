package com.landetia.platform.storemodel.shared;

import java.util.Map;

/**
 * Special type for representing "any struct" in a store slot.
 * The value/type found in the store will not be validated
 * and will be serialized as is.
 *
 * [CAVEAT: Might not be part of app model because it is used for handling additional structs
 * when an application model is supplied to some component]
 *
 */
public class AnyStructType implements ValueType<StructModel> {
    /**
     * Stateless, so one shared instance serves every slot.
     */
    public static final AnyStructType INSTANCE = new AnyStructType();

    @Override
    public Object serializeToObject(StructModel value) {
        return value.serializeToObject();
    }

    @Override
    public StructModel deserializeFromObject(TypeRepository types, Object value) {
        // The concrete struct type is looked up from the "$" entry of the map. getStructType
        // throws if that name is not registered.
        Map<String, Object> map = (Map)value;
        String typeName = (String)map.get(StructType.TYPE_NAME_KEY);
        return types.getStructType(typeName).deserializeFromObject(types, value);
    }
}
