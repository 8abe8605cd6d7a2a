/*
 * Describes a struct as a fixed set of StoreKeys with optional defaults, built once from a
 * StructTypeBuilder and indexed by key name. Values are validated by trial serialization.
 * Serializing writes a StructModel's non-null entries plus the type name under "$", and
 * deserializing reads such maps back, skipping entries that fail. AuxType keys belong to the type
 * but are never serialized or deserialized.
 */
package com.landetia.platform.storemodel.shared;

import com.landetia.platform.storemodel.client.AuxType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The value type for struct stores in the state store hierarchy. A struct can contain
 * both plain values and auxiliary object descriptors that refer to the content of
 * stores inside the particular model. Use StructModelBuilder to construct an instance
 * of the struct type.
 *
 */
public class StructType implements ValueType<StructModel>{
    private static final Logger LOGGER = Logger.getLogger(StructType.class.getName());
    public static final String TYPE_NAME_KEY = "$";

    private final Map<StoreKey<?>, Object> keyToDefault;
    private final Map<String, Object> keyNameToDefault = new HashMap<String, Object>();
    private final Map<String, ValueType<?>> keyNameToType = new HashMap<String, ValueType<?>>();
    private final String typeName;

    StructType(StructTypeBuilder builder) {
        keyToDefault = builder.slots;
        this.typeName = builder.typeName;

        // Name-keyed copies let StructModel, whose data is keyed by string, look up defaults and
        // value types without a StoreKey.
        for (Map.Entry<StoreKey<?>, Object> e : keyToDefault.entrySet()) {
            StoreKey<?> key = e.getKey();
            String keyString = key.getKeyString();
            keyNameToDefault.put(keyString, e.getValue());
            keyNameToType.put(keyString, key.getValueType());
        }
    }

    public List<StoreKey<?>> getKeys() {
        return new ArrayList<StoreKey<?>>(keyToDefault.keySet());
    }

    public boolean containsKey(String keyName) {
        return keyNameToDefault.containsKey(keyName);
    }

    public void validate(String keyName, Object value) {
        ValueType keyType = getKeyType(keyName);
        if (keyType == null) {
            throw new IllegalStateException("Unknown key '" + keyName + "' for struct of type " + this);
        }
        // Verify that we CAN serialize the value. This is a bit heavyweight.

        if (value != null && !(keyType instanceof AuxType)) {
            // The result is thrown away; serializing only makes a wrong type or a rejected value
            // throw before anything is stored. Null always passes, since it means removal.
            keyType.serializeToObject(value);
        }
    }

    public ValueType<?> getKeyType(String keyName) {
        return keyNameToType.get(keyName);
    }


    public Object getDefault(String key) {
        return keyNameToDefault.get(key);
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public Object serializeToObject(StructModel value) {
        Map<String, Object> internalData;
        if (value != null) {
            internalData = value._internalGetData();
        } else {
            // A null model serializes like an empty one, giving a map with only the "$" entry.
            internalData = Collections.emptyMap();
        }

        Map<String, Object> result = new HashMap<String, Object>();

        for (StoreKey<?> storeKey : keyToDefault.keySet()) {
            String key = storeKey.getKeyString();
            ValueType valueType = storeKey.getValueType();
            if (valueType instanceof AuxType) {
                continue;
            }

            Object dataValue = internalData.get(key);
            // Null entries are left out and defaults are never written, so after a round trip
            // defaults come back through lookup, not storage.
            if (dataValue != null) {
                result.put(key, valueType.serializeToObject(dataValue));
            }
        }

        result.put(TYPE_NAME_KEY, typeName);

        return result;
    }

    @Override
    public StructModel deserializeFromObject(TypeRepository types, Object value) {
        Map<String, Object> map = (Map<String, Object>)value;
        String typeName = (String)map.get(TYPE_NAME_KEY);
        // Only a map carrying exactly this type name is read; one written by another struct type
        // throws StateDeserializeException.
        if (!typeName.equals(this.typeName)) {
            throw new StateDeserializeException("Cannot deserialize type " + typeName +
                    " from StructType " + this.typeName);
        }

        StructModel model = new StructModel(this);

        for (StoreKey<?> storeKey : keyToDefault.keySet()) {
            String key = storeKey.getKeyString();
            ValueType valueType = storeKey.getValueType();
            // Keys missing from the map stay unset and fall back to defaults. Map keys the type
            // does not define are ignored.
            if (valueType instanceof AuxType || !map.containsKey(key)) {
                continue;
            }
            try {
                model._internalPut(key, valueType.deserializeFromObject(types, map.get(key)));
            } catch (RuntimeException e) {
                // A failing entry is logged and left unset while the rest of the struct still
                // loads.
                LOGGER.log(Level.WARNING, "Could not deserialize struct item: " + key + "="+  map.get(key), e);
            }
        }

        return model;
    }

    @Override
    public String toString() {
        return "StructType{" + typeName + '}';
    }
}
