package com.landetia.platform.sdk.source.type;

import java.util.ArrayList;
import java.util.List;

public final class DataTypes {

    private DataTypes() {
        // No instantiation
    }

    /**
     * Returns a subset of given data type models matching the type of {@code T}
     * and having the same content type as given as a method parameter.
     *
     * @param dataTypes  A list of data types to be filtered.
     * @param baseType   The type of data types to keep in resulting list.
     *                   For e.g. {@link MeasurementType} for keeping measurement
     *                   data types only.
     * @param contentType Keep only the data types having equal content type.
     * @return           A subset of dataTypes having the same data type as baseType.
     */
    public static <T extends DataType> List<T> filter(final List<DataType> dataTypes,
                                                      final Class<T> baseType,
                                                      final String contentType) {
        final ArrayList<T> filteredElements = new ArrayList<>();
        for (final DataType dataType : dataTypes) {
            // Matches on subtype, so asking for GenericDataType also returns MeasurementType
            // instances; a null content type on the argument matches nothing.
            if (baseType.isAssignableFrom(dataType.getClass()) &&
                    dataType.getContentType().equals(contentType)) {
                filteredElements.add(baseType.cast(dataType));
            }
        }
        return filteredElements;
    }

    /**
     * Retrieve the data type with the given id from the given list.
     *
     * @param dataTypes  A list of all available data types
     * @param dataTypeId The id of the data type to be filtered.
     * @return           The data type with given id or null if not found.
     */
    public static DataType getDataType(final List<DataType> dataTypes,
                                       final String dataTypeId) {
        // The first match wins when ids are duplicated; data types without an id never match, even
        // when dataTypeId is null.
        for (final DataType dataType : dataTypes) {
            final String id = dataType.getId();
            if (id != null && id.equals(dataTypeId)) {
                return dataType;
            }
        }
        return null;
    }
}
