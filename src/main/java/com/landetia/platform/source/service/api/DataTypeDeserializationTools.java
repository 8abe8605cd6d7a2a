package com.landetia.platform.source.service.api;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.landetia.platform.dto.ParameterType;
import com.landetia.platform.dto.StatisticType;
import com.landetia.platform.dto.UnitType;
import com.landetia.platform.util.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.OffsetTime;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.Optional;

/**
 * Helper methods for data type deserialization.
 *
 */
public final class DataTypeDeserializationTools {

    /**
     * Class is not intended to be instantiated or extended.
     */
    private DataTypeDeserializationTools() {
    }

    /**
     * Helper method for deserializing parameter from given meta data.
     *
     * @param metadata
     *            Meta data containing expected fields.
     * @param parser
     *            JSON parser instance.
     * @return Parameter.
     *
     * @throws JsonParseException On unsuccessful deserialization.
     */
    public static ParameterType extractParameter(
            final Map<String, Object> metadata, final JsonParser parser)
            throws JsonParseException {

        final Optional<Object> optionalValue =
                extractField(metadata, "parameter");
        if (optionalValue.isPresent()) {
            // The cast assumes a string value; a number or boolean from the metadata raises
            // ClassCastException rather than a parse error.
            return ParameterType.of((String) optionalValue.get());
        }
        throw new JsonParseException(parser,
                "The given content does not contain a parameter");
    }

    /**
     * Helper method for deserializing statistic from given meta data.
     *
     * @param metadata
     *            Meta data containing expected fields.
     * @param parser
     *            JSON parser instance.
     * @return Statistic.
     *
     * @throws JsonParseException On unsuccessful deserialization.
     */
    public static StatisticType extractStatistic(
            final Map<String, Object> metadata, final JsonParser parser)
            throws JsonParseException {

        final Optional<Object> optionalValue =
                extractField(metadata, "statistic");
        if (optionalValue.isPresent()) {
            return StatisticType.of((String) optionalValue.get());
        }
        throw new JsonParseException(parser,
                "The given content does not contain a statistic");
    }

    /**
     * Helper method for deserializing unit from given meta data.
     *
     * @param metadata
     *            Meta data containing expected fields.
     * @param parser
     *            JSON parser instance.
     * @return Unit
     *
     * @throws JsonParseException On unsuccessful deserialization.
     */
    public static UnitType extractUnit(final Map<String, Object> metadata,
            final JsonParser parser) throws JsonParseException {

        final Optional<Object> optionalValue =
                extractField(metadata, "unit");
        if (optionalValue.isPresent()) {
            return UnitType.of((String) optionalValue.get());
        }
        throw new JsonParseException(parser,
                "The given content does not contain a unit");
    }

    /**
     * Helper method for deserializing period from given meta data.
     *
     * @param metadata
     *            Meta data containing expected fields.
     * @param parser
     *            JSON parser instance.
     * @return Duration.
     *
     * @throws JsonParseException On unsuccessful deserialization.
     */
    public static Duration extractPeriod(final Map<String, Object> metadata,
            final JsonParser parser) throws JsonParseException {

        final Optional<Object> optionalValue =
                extractField(metadata, "period");
        if (optionalValue.isPresent()) {
            final String value = (String) optionalValue.get();
            try {
                // Expects ISO-8601 duration text, for example "PT10M" for ten minutes; any other
                // form becomes a JsonParseException naming the input.
                return Duration.parse(value);
            } catch (final DateTimeParseException ex) {
                throw new JsonParseException(parser, "Failed parsing period"
                        + " from the given string: " + value, ex);
            }
        }
        throw new JsonParseException(parser,
                "The given content does not contain a period");
    }

    /**
     * Helper method for deserializing period start time from given meta data.
     *
     * @param metadata
     *            Meta data containing expected fields.
     * @param parser
     *            JSON parser instance.
     * @return Period start time. If the given meta data does not contain the
     *         value, <code>Optional.empty&lt;() == true</code> is returned.
     *
     * @throws JsonParseException On unsuccessful deserialization.
     */
    public static Optional<OffsetTime> extractPeriodStart(
            final Map<String, Object> metadata, final JsonParser parser)
            throws JsonParseException {

        final Optional<Object> optionalValue =
                extractField(metadata, "periodStartTime");
        if (optionalValue.isPresent()) {
            final String value = (String) optionalValue.get();
            try {
                // Expects ISO offset time text such as "10:15:30+01:00"; unlike the required
                // fields, a missing start time gives an empty Optional.
                return Optional.of(OffsetTime.parse(value));
            } catch (final DateTimeParseException ex) {
                throw new JsonParseException(parser, "Failed parsing"
                        + " periodStartTime from the given string: " + value,
                        ex);
            }
        }
        return Optional.empty();
    }

    /**
     * Helper method for deserializing measurement height from given meta data.
     *
     * @param metadata
     *            Meta data containing expected fields.
     * @param parser
     *            JSON parser instance.
     * @return Measurement height. If the given meta data does not contain the
     *         field, <code>null</code> value is returned.
     *
     * @throws JsonParseException On unsuccessful deserialization.
     */
    public static Double extractHeight(
            final Map<String, Object> metadata, final JsonParser parser)
            throws JsonParseException {

        final Optional<Object> optionalValue =
                extractField(metadata, "height");
        if (!optionalValue.isPresent()) {
            return null;
        }

        final Object heightValue = optionalValue.get();
        if (heightValue instanceof Number) {
            final Number heightValueAsNumber = (Number) heightValue;
            // Rounds to two decimals, half up: 12.345 becomes 12.35 and 7 becomes 7.00 (read back
            // as 7.0). Going through valueOf uses the double's shortest string form.
            final BigDecimal rawHeight = BigDecimal.valueOf(heightValueAsNumber.doubleValue());
            final BigDecimal scaledHeight = rawHeight.setScale(2, RoundingMode.HALF_UP);
            final Double value = scaledHeight.doubleValue();
            // Infinity and NaN cannot reach this check, because BigDecimal.valueOf already throws
            // NumberFormatException on them.
            if (value.isInfinite() || value.isNaN()) {
                throw new JsonParseException(parser,
                        "Measurement height must be a finite floating-point number");
            }
            return value;
        }
        // A numeric string such as "12.5" is rejected here; only values that the metadata parser
        // stored as numbers are accepted.
        throw new JsonParseException(parser,
                "Measurement height must be represented as a numerical value");
    }

    /**
     * Helper method for safely reading a data type field from given meta data.
     *
     * @param metadata
     *            Meta data containing expected fields.
     * @param key
     *            Field key
     * @return Field value. If the given meta data does not contain the field,
     *         <code>Optional.empty&lt;() == true</code> is returned.
     */
    public static Optional<Object> extractField(
            final Map<String, Object> metadata, final String key) {

        Object value = null;
        if (metadata.containsKey(key)) {
            value = metadata.get(key);
            // A value whose text form is blank counts as absent, so an empty string behaves as a
            // missing field. A null value in the map also counts as absent.
            if (value != null && StringUtils.isBlank(value.toString())) {
                value = null;
            }
        }
        return Optional.ofNullable(value);
    }

}
