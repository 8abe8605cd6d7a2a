/*
 * Converts data types to and from plain maps for the JSON serializer and deserializer. On read,
 * the two measurement content types give a MeasurementType, whose predefined fields move out of
 * metadata into typed properties. Every other content type gives a GenericDataType. On write, the
 * measurement properties are folded back into metadata under the same keys, so the two directions
 * mirror each other.
 */
package com.landetia.platform.sdk.source.type;

import com.landetia.platform.sdk.util.GwtStringUtils;

import java.time.Duration;
import java.time.OffsetTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * These utils are used by the (de)serializers for converting data types to and from maps.
 */
public final class DataTypeSerDesUtils {

    /**
     * Formats hours, minutes and seconds, then a fraction only when the nanoseconds are nonzero,
     * then an offset written as Z when it is zero. For example, 10:30 at +02:00 gives
     * 10:30:00+02:00, and 10:30:00.5 at UTC gives 10:30:00.5Z.
     */
    public static final DateTimeFormatter PERIOD_START_TIME_FORMAT = new DateTimeFormatterBuilder()
            .appendValue(ChronoField.HOUR_OF_DAY, 2)
            .appendLiteral(':')
            .appendValue(ChronoField.MINUTE_OF_HOUR, 2)
            .appendLiteral(':')
            .appendValue(ChronoField.SECOND_OF_MINUTE, 2)
            .optionalStart()
            .appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true)
            .optionalEnd()
            .appendOffset("+HH:MM", "Z")
            .toFormatter();

    private DataTypeSerDesUtils() {
        // Should not be instantiated
    }

    public static DataType convertMapToDataType(final Map<String, Object> dataTypeAsMap) {

        final String contentType = (String) dataTypeAsMap.get(DataType.FIELD_NAME_CONTENT_TYPE);
        final String id = (String) dataTypeAsMap.get(DataType.FIELD_NAME_ID);
        // Absent metadata is read as an empty map, so the measurement lookups yield null and a
        // generic type gets no entries.
        final Map<String, Object> metadata = (Map<String, Object>) dataTypeAsMap.getOrDefault(DataType.FIELD_NAME_METADATA, Collections.emptyMap());

        // Only these two content types build a MeasurementType. Any other value, including a
        // missing one, falls through to the generic branch.
        if (MeasurementType.NUMERICAL_MEASUREMENT_CONTENT_TYPE.equals(contentType) || MeasurementType.TEXTUAL_MEASUREMENT_CONTENT_TYPE.equals(contentType)) {

            final MeasurementTypeBuilder measurementTypeBuilder = new MeasurementTypeBuilder();

            // Duration.parse expects ISO-8601 text such as PT1H, so a missing or malformed period
            // fails here. The correlation key becomes an empty Optional when its entry is absent.
            measurementTypeBuilder.id(id)
                    .contentType(contentType)
                    .parameter(ParameterType.of((String) metadata.get(MeasurementType.FIELD_NAME_PARAMETER)))
                    .statistic(StatisticType.of((String) metadata.get(MeasurementType.FIELD_NAME_STATISTIC)))
                    .unit(UnitType.of((String) metadata.get(MeasurementType.FIELD_NAME_UNIT)))
                    .period(Duration.parse((String) metadata.get(MeasurementType.FIELD_NAME_PERIOD)))
                    .periodStartTime(extractPeriodStart(metadata))
                    .specialValueCorrelationKey(Optional.ofNullable(
                            (String) metadata.get(MeasurementType.FIELD_NAME_SPECIAL_VALUE_CORRELATION_KEY)
                    ));
            // Height is optional, so it is set only when present
            final Number number = (Number) metadata.get(MeasurementType.FIELD_NAME_HEIGHT);
            // Any JSON number is accepted, so an integer 10 and a decimal 10.5 both become
            // doubles.
            if (number != null) {
                measurementTypeBuilder.height(number.doubleValue());
            }

            // Copying leaves the caller's map untouched. After the removal only custom entries
            // remain, and convertDataTypeToMap merges these with the typed properties again.
            final Map<String, Object> newMetadata = new HashMap<>(metadata);
            newMetadata.keySet().removeAll(MeasurementType.PRE_DEFINED_FIELD_NAMES); // Remove non-custom fields defined by MeasurementType.
            measurementTypeBuilder.metadata(newMetadata);

            return measurementTypeBuilder.build();

        } else {
            // GenericDataType

            final GenericDataTypeBuilder genericDataTypeBuilder = new GenericDataTypeBuilder();
            genericDataTypeBuilder.id(id);
            // A missing content type arrives here as null and the builder's contentType() rejects
            // it. metadata() below likewise rejects null keys or values.
            genericDataTypeBuilder.contentType(contentType);
            genericDataTypeBuilder.metadata(metadata);

            return genericDataTypeBuilder.build();
        }
    }

    /**
     * Stores the id even when it is null. Measurement types always get a metadata entry, because
     * their typed properties are carried inside it.
     */
    public static Map<String, Object> convertDataTypeToMap(final DataType dataType) {

        final Map<String, Object> datatypeAsMap = new HashMap<>();

        datatypeAsMap.put("id", dataType.getId());
        datatypeAsMap.put("contentType", dataType.getContentType());

        if (dataType instanceof MeasurementType) {
            final MeasurementType measurementType = (MeasurementType) dataType;
            final Map<String, Object> metadataWithEverything = addFamousFiveToMetadata(measurementType);
            datatypeAsMap.put("metadata", metadataWithEverything);
        } else {
            final Map<String, Object> metadata = dataType.getMetadata();
            // Empty generic metadata is left out. Reading a map without metadata yields an empty
            // map again, so the round trip gives the same value.
            if (!metadata.isEmpty()) {
                datatypeAsMap.put("metadata", metadata);
            }
        }

        return datatypeAsMap;
    }

    private static Map<String, Object> addFamousFiveToMetadata(final MeasurementType measurementType) {
        final Map<String, Object> newMetadata = new HashMap<>(measurementType.getMetadata());
        newMetadata.put(MeasurementType.FIELD_NAME_UNIT, measurementType.getUnit().getUnit());
        newMetadata.put(MeasurementType.FIELD_NAME_PARAMETER, measurementType.getParameter().getParameter());
        newMetadata.put(MeasurementType.FIELD_NAME_PERIOD, measurementType.getPeriod().toString());
        newMetadata.put(MeasurementType.FIELD_NAME_STATISTIC, measurementType.getStatistic().getStatistic());

        // Height is stored even when it is null, while the start time and correlation key below
        // are added only when present. On read, a null height is simply not set.
        newMetadata.put(MeasurementType.FIELD_NAME_HEIGHT, measurementType.getHeight());

        final Optional<OffsetTime> optionalPeriodStart = measurementType.getPeriodStartTime();
        if (optionalPeriodStart.isPresent()) {
            newMetadata.put(MeasurementType.FIELD_NAME_PERIOD_START_TIME, optionalPeriodStart.get().format(PERIOD_START_TIME_FORMAT));
        }

        measurementType.getSpecialValueCorrelationKey().ifPresent(correlationKey -> {
            newMetadata.put(MeasurementType.FIELD_NAME_SPECIAL_VALUE_CORRELATION_KEY, correlationKey);
        });
        return newMetadata;
    }

    /**
     * Absent or blank text gives an empty Optional. Other text must be an ISO offset time such as
     * 10:30:00+02:00, which OffsetTime.parse accepts and PERIOD_START_TIME_FORMAT produces.
     */
    private static Optional<OffsetTime> extractPeriodStart(final Map<String, Object> metadata) {
        final Optional<Object> optionalValue = extractField(metadata, MeasurementType.FIELD_NAME_PERIOD_START_TIME);
        if (optionalValue.isPresent()) {
            final String value = (String) optionalValue.get();
            try {
                return Optional.of(OffsetTime.parse(value));
            } catch (final DateTimeParseException ex) {
                throw new IllegalArgumentException("Failed parsing periodStartTime from the given string: " + value, ex);
            }
        } else {
            return Optional.empty();
        }
    }

    /**
     * Returns an empty Optional when the key is absent, when its value is null, or when the
     * value's text is judged blank by GwtStringUtils.isBlank.
     */
    private static Optional<Object> extractField(final Map<String, Object> metadata, final String key) {
        Object value = null;
        if (metadata.containsKey(key)) {
            value = metadata.get(key);
            if (value != null && GwtStringUtils.isBlank(value.toString())) {
                value = null;
            }
        }
        return Optional.ofNullable(value);
    }
}
