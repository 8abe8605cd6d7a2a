/*
 * Holds a fixed list of data types and answers queries over it: iteration in list order, a
 * filtered copy holding only the measurement types, a search by ID and a count, each walking the
 * same wrapped list.
 */
package com.landetia.platform.source.service.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Immutable implementation of the data type collection interface.
 *
 */
final class DataTypeCollectionImpl implements DataTypeCollection {

    /** serial version UID */
    private static final long serialVersionUID = 1L;

    private final List<DataType> dataTypes;

    /**
     * Creates an immutable list of the given list of data types.
     *
     * @param dataTypes
     *            list of data types.
     */
    public DataTypeCollectionImpl(final List<DataType> dataTypes) {
        // The wrapper blocks changes through this object, but it is a view of the passed list and
        // not a copy, so later changes the caller makes to that list show through.
        this.dataTypes = Collections.unmodifiableList(dataTypes);
    }

    @Override
    public Iterator<DataType> iterator() {
        return dataTypes.iterator();
    }

    @Override
    public Collection<MeasurementType> getMeasurementTypes() {
        final ArrayList<MeasurementType> measurements = new ArrayList<>();
        for (final DataType dataType : dataTypes) {
            if (dataType instanceof MeasurementType) {
                measurements.add(MeasurementType.class.cast(dataType));
            }
        }
        return measurements;
    }

    @Override
    public DataType getDataType(final String dataTypeId) {
        DataType ret = null;
        for (final DataType dataType : dataTypes) {
            final String id = dataType.getId();
            // Entries with a null ID are skipped, a null argument never matches, and the first
            // match in list order wins.
            if (id != null && id.equals(dataTypeId)) {
                ret = dataType;
                break;
            }
        }
        return ret;
    }

    @Override
    public int size() {
        return dataTypes.size();
    }

}
