package com.landetia.platform.storemodel.shared;

/**
 * TypeRepository provides a lookup mechanism for StructTypes.
 *
 */
public interface TypeRepository {
    /**
     * Request for type existence test
     * @param typeName
     * @return true if a struct type exists for the given name
     */
    boolean hasType(String typeName);

    /**
     * Return a struct type by name
     * @param typeName
     */
    StructType getStructType(String typeName);

}
