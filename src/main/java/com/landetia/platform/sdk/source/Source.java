package com.landetia.platform.sdk.source;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.landetia.platform.sdk.Resource;
import com.landetia.platform.sdk.extension.CustomData;
import com.landetia.platform.sdk.internal.immutables.DefaultImmutableStyle;
import com.landetia.platform.sdk.internal.immutables.Nullable;
import com.landetia.platform.sdk.location.Location;
import com.landetia.platform.sdk.source.metadata.SourceMetadata;
import com.landetia.platform.sdk.source.type.DataType;
import com.landetia.platform.sdk.source.type.MeasurementType;
import com.landetia.platform.sdk.util.GwtStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nonnull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Java representation of a measurement source.
 */
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
@JsonSerialize(as = SourceBuilder.ImmutableSource.class)
@JsonDeserialize(as = SourceBuilder.ImmutableSource.class, builder = SourceBuilder.class)
public abstract class Source implements Resource {

    @Nullable
    public abstract String getName();

    public abstract String getType();

    @Nullable
    public abstract String getModel();

    @Nullable
    public abstract Location getLocation();

    public abstract List<DataType> getDataTypes();

    /**
     * Defaults to an empty CustomData, so the getter never returns null.
     */
    @Value.Default
    public CustomData getCustomData() {
        return new CustomData();
    }

    @Nullable
    public abstract SourceMetadata getMetadata();

    /**
     * Get the measurement types of this source.
     *
     * @return measurement types of this source, might be empty. The returned list is immutable.
     */
    @JsonIgnore
    @Value.Lazy
    public List<MeasurementType> getMeasurementTypes() {
        // Only MeasurementType entries are kept, in data type order; other data types are skipped.
        // Lazy, so the list is built once per instance.
        List<MeasurementType> accumulatedMeasurementTypes = new ArrayList<>(getDataTypes().size());
        for (DataType dataType : getDataTypes()) {
            if (dataType instanceof MeasurementType) {
                accumulatedMeasurementTypes.add((MeasurementType) dataType);
            }
        }
        return Collections.unmodifiableList(accumulatedMeasurementTypes);
    }

    /**
     * Find specific measurement type on this source.
     *
     * @param measurementId
     *     of the measurement type to search for.
     * @return only the measurement type matching the given id, or {@link Optional#empty()} if this source has no
     * measurement type with that id.
     */
    final Optional<MeasurementType> findMeasurementType(@Nonnull String measurementId) {
        for (DataType dataType : getDataTypes()) {
            // Returns the first match; validation keeps non-blank ids unique among measurement
            // types, so at most one can match.
            if (measurementId.equals(dataType.getId()) && dataType instanceof MeasurementType) {
                return Optional.of(((MeasurementType) dataType));
            }
        }
        return Optional.empty();
    }

    /**
     * Find the measurement types of this source that have the given key as their special value correlation
     * key.
     *
     * @param keyToFind key of the special value correlation to find.
     * @return list of measurement types matching the given special value correlation key.
     */
    final List<MeasurementType> findSpecialValueCorrelation(@Nonnull String keyToFind) {
        List<MeasurementType> result = new ArrayList<>();
        for (MeasurementType type: getMeasurementTypes()) {
            // Types without a correlation key never match; an empty list is returned when nothing
            // matches.
            type.getSpecialValueCorrelationKey().ifPresent(keyOnType -> {
                if (keyToFind.equals(keyOnType)) {
                    result.add(type);
                }
            });
        }
        return result;
    }

    /**
     * Runs when the immutable is built, so a Source with clashing ids or duplicate measurement
     * types can never be constructed, including one deserialized from JSON.
     */
    @Value.Check
    protected void validate() {
        // Ids are checked first, so two types that differ only by a repeated id fail with the id
        // message rather than passing the duplicate check.
        validateIds();
        validateMeasurementTypes();
    }

    private void validateMeasurementTypes() {
        List<MeasurementType> originalTypes = getMeasurementTypes();

        // Zero or one measurement type cannot hold a duplicate, so the set is not built.
        if (originalTypes.size() < 2) {
            return;
        }

        // Equality is compared with the id stripped, so two measurement types with different ids
        // but otherwise equal content still count as duplicates.
        Set<MeasurementType> uniqueTypes = new HashSet<>(originalTypes.size());
        for (MeasurementType mt : originalTypes) {
            MeasurementType typeWithoutId = mt.withoutId();
            if (uniqueTypes.contains(typeWithoutId)) {
                String message = "Duplicate measurement type " + mt;
                throw new IllegalStateException(message);
            }
            uniqueTypes.add(typeWithoutId);
        }
    }

    private void validateIds() {
        Map<String, MeasurementType> typesById = new HashMap<>();
        for (MeasurementType measurementType : getMeasurementTypes()) {
            String originalId = measurementType.getId();
            // Blank ids are skipped, so any number of not-yet-registered types without ids may
            // coexist.
            if (!GwtStringUtils.isBlank(originalId)) {
                // putIfAbsent returns the type already holding this id, which lets one lookup both
                // detect the clash and record the first owner.
                MeasurementType conflictingType = typesById.putIfAbsent(originalId, measurementType);
                if (conflictingType != null) {
                    String message = "id [" +
                            originalId + "] of " + measurementType + " conflicts with id of " + conflictingType;
                    throw new IllegalStateException(message);
                }
            }
        }
    }

}
