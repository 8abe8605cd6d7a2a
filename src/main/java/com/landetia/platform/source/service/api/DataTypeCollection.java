package com.landetia.platform.source.service.api;

import java.io.Serializable;
import java.util.Collection;

/**
 * Interface used to describe the methods used for getting an immutable
 * collection of data types.
 *
 */
public interface DataTypeCollection extends Iterable<DataType>, Serializable {

    /**
     * Returns a {@link MeasurementType} collection containing all measurement
     * types declared in this data type collection.
     *
     * @return Measurement type collection. Never returns <code>null</code>.
     */
    Collection<MeasurementType> getMeasurementTypes();

    /**
     * Used to get a data type with the given ID.
     *
     * @param id
     *            ID used.
     * @return Corresponding data type. Returns <code>null</code> if a data type
     *         with the given ID is not found.
     */
    DataType getDataType(String id);

    /**
     * Returns the number of data types declared in this data type collection.
     *
     * @return Size of this collection.
     */
    int size();

}
