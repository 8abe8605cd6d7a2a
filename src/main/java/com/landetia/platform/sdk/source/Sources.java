package com.landetia.platform.sdk.source;

import com.landetia.platform.sdk.query.Criterion;
import com.landetia.platform.sdk.source.metadata.SourceMetadataBuilder;
import com.landetia.platform.sdk.source.query.SourceQueryCriteria;
import com.landetia.platform.sdk.source.type.DataType;
import com.landetia.platform.sdk.source.type.GenericDataType;
import com.landetia.platform.sdk.source.type.GenericDataTypeBuilder;
import com.landetia.platform.sdk.util.Assert;

import java.util.ArrayList;
import java.util.List;

public final class Sources {

    /**
     * Field name for expanding {@link CustomData} fields during source query.
     */
    public static final String CUSTOM_DATA_FIELD = "customData";
    /**
     * Field name for expanding {@link SourceMetadata} fields during source query.
     */
    public static final String METADATA_FIELD = "metadata";

    /**
     * Creates a new source builder.
     *
     * @return source builder
     */
    public static SourceBuilder sourceBuilder() {
        return new SourceBuilder();
    }

    /**
     * Creates a new source metadata builder.
     *
     * @return source metadata builder
     */
    public static SourceMetadataBuilder sourceMetadataBuilder() {
        return new SourceMetadataBuilder();
    }

    public static SourceQueryCriteria where(Criterion criterion) {
        Assert.notNull(criterion, "The initial query criterion cannot be null");
        // Rejects a null criterion up front, before any criteria object is built.
        return new SourceQueryCriteriaImpl().add(criterion);
    }

    /**
     * Creates new source query criteria with a selection criterion and offset/limit values.
     * This method can be used to create the initial criteria for the
     * {@link SourceService#getSources(SourceQueryCriteria)} method.
     *
     * @param offset
     *     {@link QueryOffsetCriteria}
     * @param limit
     *     {@link QueryOffsetCriteria}
     * @param criterion
     *     {@link Criterion} on typed data.
     * @return
     *     {@link SourceQueryCriteria}
     */
    public static SourceQueryCriteria where(int offset, int limit, Criterion criterion) {
        Assert.notNull(criterion, "The initial query criterion cannot be null");

        // Offset is applied before limit; both are passed to the criteria unchanged.
        return new SourceQueryCriteriaImpl()
                .add(criterion)
                .offsetBy(offset)
                .limitTo(limit);
    }

    /**
     * Compare two sources. Compares two instances of Source for equality, ignoring ids of all connected
     * objects, like measurement types and data types.
     *
     * @param first
     *     Source to compare.
     * @param second
     *     Source to compare.
     * @return true if {@code first} equals to {@code second} as it would using {@link Source#equals(Object)}
     * if the ids were not used in equals comparison.
     */
    public static boolean equalsIgnoreIds(Source first, Source second) {
        // The id is set to an empty string on both copies so source ids do not affect equality.
        Source firstWithoutIds = new SourceBuilder()
                .from(first)
                .id("")
                .dataTypes(asGenericDataTypesWithoutIds(first.getDataTypes()))
                .build();

        Source secondWithoutIds = new SourceBuilder()
                .from(second)
                .id("")
                .dataTypes(asGenericDataTypesWithoutIds(second.getDataTypes()))
                .build();

        return firstWithoutIds.equals(secondWithoutIds);
    }

    /**
     * Every data type is rebuilt as a GenericDataType with an empty id, so the data type subclass
     * and its id are ignored when comparing.
     */
    private static List<GenericDataType> asGenericDataTypesWithoutIds(List<DataType> dataTypes) {
        List<GenericDataType> dataTypesWithoutIds = new ArrayList<>(dataTypes.size());

        for (DataType dataType : dataTypes) {
            GenericDataType newDataType = new GenericDataTypeBuilder()
                    .from(dataType)
                    .id("")
                    .build();

            dataTypesWithoutIds.add(newDataType);
        }

        return dataTypesWithoutIds;
    }

    private Sources() {
        // static
    }
}
