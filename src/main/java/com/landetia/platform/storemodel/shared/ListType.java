/*
 * Serializes a ListModel to a plain list by letting each element's own StructType serialize it.
 * Deserializing resolves each element's type from its "$" entry through the repository.
 */
package com.landetia.platform.storemodel.shared;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The value type for plain Lists.
 *
 */
public class ListType implements ValueType<ListModel> {
    private static final Logger LOGGER = Logger.getLogger(ListType.class.getName());
    public static final ListType INSTANCE = new ListType();

    @Override
    public List<Object> serializeToObject(ListModel value) {
        List<Object> result = new ArrayList<Object>();
        for (StructModel structModel : value.getInternalData()) {
            result.add(structModel.getType().serializeToObject(structModel));
        }
        return result;
    }

    @Override
    public ListModel deserializeFromObject(TypeRepository types, Object value) {
        ListModel result = new ListModel();

        List<Object> list = (List<Object>)value;
        for (Object item : list) {
            // An item that fails is logged and dropped. The result can then be shorter than the
            // input, and later items move to lower indexes.
            try {
                result.add(StructModel.deserializeFromObject(types, item));
            } catch (RuntimeException e) {
                LOGGER.log(Level.WARNING, "Could not deserialize list item: " + item,  e);
            }
        }

        return result;
    }
}
