/*
 * Holds one measurement data type: the id, content type and extra metadata go to DataTypeImpl, and
 * a MeasurementAttributes value backs every measurement getter. Jackson writes it with
 * MeasurementJsonSerializer. Identity is built on one string made from the content type and the
 * attributes. toString extends that string with the iterated metadata keys, and computeId hashes
 * it, so metadata never affects the computed id.
 */
package com.landetia.platform.source.service.api;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.landetia.platform.dto.ParameterType;
import com.landetia.platform.dto.StatisticType;
import com.landetia.platform.dto.UnitType;
import com.landetia.platform.util.Assert;
import com.landetia.platform.util.IdUtils;

import java.time.Duration;
import java.time.OffsetTime;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.validation.constraints.NotNull;

@JsonSerialize(using = MeasurementJsonSerializer.class)
final class MeasurementTypeImpl extends DataTypeImpl implements MeasurementType {

    private static final long serialVersionUID = 1L;
    private MeasurementAttributes measurementAttributes;

    /**
     * Only the content type is supplied, so the id, the metadata and the attributes are left
     * unset.
     */
    public MeasurementTypeImpl(String contentType) {
        super(null, contentType, null);
        Assert.notNull(contentType, "Content type must not be null or empty");
    }

    public MeasurementTypeImpl(String contentType, String id, MeasurementAttributes measurementAttributes, Map<String, Object> metadata) {
        super(id, contentType, metadata);
        Assert.notNull(contentType, "Content type must not be null or empty");
        this.measurementAttributes = measurementAttributes;

        // This check runs after super has already received the map. Any key in
        // MeasurementType.PRE_DEFINED_FIELD_NAMES, such as "height", aborts construction with
        // IllegalArgumentException, while a key like "serialNumber" passes.
        if(metadata != null){
            metadata.forEach((key, value) -> {
                if(MeasurementType.isKeyPredefined(key)){
                    throw new IllegalArgumentException("Metadata keys for measurement type must not include pre-defined fields such as: " + key);
                }
            });
        }
    }

    public MeasurementTypeImpl(String contentType, String id, MeasurementAttributes measurementAttributes) {
        this(contentType, id, measurementAttributes, null);
    }

    @Override
    @NotNull
    public ParameterType getParameter() {
        return measurementAttributes.getParameter();
    }

    @Override
    @NotNull
    public StatisticType getStatistic() {
        return measurementAttributes.getStatistic();
    }

    @NotNull
    public UnitType getUnit() {
        return measurementAttributes.getUnit();
    }

    @NotNull
    public Duration getPeriod() {
        return measurementAttributes.getPeriod();
    }

    @Override
    public Optional<OffsetTime> getPeriodStartTime() {
        return measurementAttributes.getPeriodStartTime();
    }

    @Override
    public Double getHeight() {
        return measurementAttributes.getHeight();
    }

    public MeasurementAttributes getAttributes() {
        return measurementAttributes;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 97 * hash + Objects.hashCode(this.getId());
        hash = 97 * hash + Objects.hashCode(this.getContentType());
        // Mixes the id, the content type and the attributes with multiplier 97. Metadata is not
        // hashed here.
        hash = 97 * hash + measurementAttributes.hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MeasurementType)) {
            return false;
        }

        if (this == obj) {
            return true;
        }

        final MeasurementTypeImpl other = (MeasurementTypeImpl) obj;
        // Only the attribute values are compared here; the id, the content type and any other
        // state are left to DataTypeImpl.equals.
        if (!Objects.equals(this.measurementAttributes, other.measurementAttributes)) {
            return false;
        }
    
        return super.equals(obj);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(toStringPreDefinedFields());
        // Appends each key this type iterates over as ":[key,value]", for example
        // ":[firmware,1.2]".
        this.forEach(key ->
            builder.append(':').append('[').append(key).append(',').append(this.get(key)).append(']'));
        return builder.toString();
    }

    public String toStringPreDefinedFields(){
        StringBuilder builder = new StringBuilder();
        // Joins the fields with ':' in a fixed order: content type, parameter, statistic, unit,
        // period, height, then the start time only when present. The period prints as, for
        // example, "PT10M", and a missing height prints as "null".
        builder.append(this.getContentType()).append(':')
            .append(this.getParameter().getParameter()).append(':')
            .append(this.getStatistic().getStatistic()).append(':')
            .append(this.getUnit().getUnit()).append(':')
            .append(this.getPeriod()).append(':')
            .append(this.getHeight());
        this.getPeriodStartTime().ifPresent(periodStart -> builder.append(':').append(periodStart));

        return builder.toString();
    }

    @Override
    public String computeId() {
        // The hash input is only the predefined-fields string, so two types that differ only in
        // metadata or in a preset id get the same computed id.
        return IdUtils.hash32Id(toStringPreDefinedFields());
    }

}
