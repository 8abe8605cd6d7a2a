/*
 * Turns a JSON object into a DataType by reading its id, contentType and metadata properties in
 * one forward pass over the parser's tokens. The content type then decides the result: the two
 * measurement content types have their predefined attributes parsed and checked and their other
 * metadata kept separately in a MeasurementTypeImpl, while any other content type yields a
 * DataTypeImpl with the metadata as read. A missing content type, an unknown property name or an
 * unsupported metadata value ends in a JsonParseException.
 */
package com.landetia.platform.source.service.api;

import static com.landetia.platform.source.service.api.DataTypeDeserializationTools.extractHeight;
import static com.landetia.platform.source.service.api.DataTypeDeserializationTools.extractParameter;
import static com.landetia.platform.source.service.api.DataTypeDeserializationTools.extractPeriod;
import static com.landetia.platform.source.service.api.DataTypeDeserializationTools.extractPeriodStart;
import static com.landetia.platform.source.service.api.DataTypeDeserializationTools.extractStatistic;
import static com.landetia.platform.source.service.api.DataTypeDeserializationTools.extractUnit;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.JsonTokenId;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON deserializer implementation for {@link DataType}.
 *
 */
class DataTypeJsonDeserializer extends JsonDeserializer<DataType> {

    @Override
    public DataType deserialize(final JsonParser parser,
            final DeserializationContext context) throws IOException {

        JsonToken token = parser.getCurrentToken();
        String id = null;
        String contentType = null;

        // Accepts the parser on the opening brace or already on a property name; afterwards token
        // is the first FIELD_NAME, or END_OBJECT for an empty object.
        token = ensureJsonStartToken(parser, token);

        // Stays empty if no metadata property appears; a repeated property overwrites the earlier
        // value, so the last occurrence wins.
        Map<String, Object> metadata = Collections.emptyMap();
        while (token == JsonToken.FIELD_NAME) {
            final String fieldName = parser.getCurrentName();
            token = parser.nextToken();

            // Arrays, numbers, booleans and null at top level fall to default and are skipped. An
            // array is skipped together with its contents.
            switch (token.id()) {
            case JsonTokenId.ID_START_OBJECT:
                // Only metadata may hold an object value; any other name with an object value
                // raises an unknown-property error.
                validateJsonFieldName(parser, DataTypeImpl.FIELD_NAME_METADATA,
                        fieldName);
                metadata = deserializeMetadata(parser);
                break;

            case JsonTokenId.ID_STRING:
                // A string value is taken as contentType or else must be named id; any other
                // string-valued name is rejected.
                if (DataTypeImpl.FIELD_NAME_CONTENT_TYPE.equals(fieldName)) {
                    contentType = parser.getText();
                } else {
                    validateJsonFieldName(parser, DataTypeImpl.FIELD_NAME_ID,
                            fieldName);
                    id = parser.getText();
                }
                break;

            default:
                parser.skipChildren();
                break;
            }
            // Steps past the value (for metadata, past the closing brace on which
            // deserializeMetadata stops) to the next property name, or to the object's END_OBJECT,
            // which ends the loop.
            token = parser.nextToken();
        }
        // Content type is the only required property; it also counts as missing when given as a
        // non-string or null, since such values are skipped above.
        if (contentType == null) {
            throw new JsonParseException(parser, "The given content"
                    + " contains a data type which is missing its"
                    + " content type");
        }
        return createDataType(parser, id, contentType, metadata);
    }

    private static void validateJsonFieldName(final JsonParser parser,
            final String expectedFieldName, final String fieldName)
            throws JsonParseException {

        if (!expectedFieldName.equals(fieldName)) {
            throw new JsonParseException(parser, "Unknown property ["
                    + fieldName + "] in a data type declaration",
                    parser.getCurrentLocation());
        }
    }

    private JsonToken ensureJsonStartToken(final JsonParser parser,
            final JsonToken token) throws IOException {

        if (token == JsonToken.START_OBJECT) {
            return parser.nextToken();
        } else if (token != JsonToken.FIELD_NAME) { // for map
            throw new JsonParseException(parser, "The given content contains"
                    + " an invalid data type declaration",
                    parser.getCurrentLocation());
        }
        return token;
    }

    private DataType createDataType(final JsonParser parser,
            final String id, final String contentType,
            final Map<String, Object> metadata)
            throws JsonParseException {

        switch (contentType) {
        case "application/vnd.landetia.measurement.numerical":
        case "application/vnd.landetia.measurement.textual":

            // Keys that MeasurementType.isKeyPredefined accepts go to the attribute map and all
            // others to the extra map, so no key lands in both.
            final Map<String, Object> extraMetadata = new HashMap<>();
            final Map<String, Object> preDefinedMetadata = new HashMap<>();
            metadata.keySet().forEach(key -> {
                if (MeasurementType.isKeyPredefined(key)) {
                    preDefinedMetadata.put(key, metadata.get(key));
                } else {
                    extraMetadata.put(key, metadata.get(key));
                }
            });
            // Parameter, statistic, period and unit must be present and non-blank or a
            // JsonParseException is thrown; height and period start time may be absent. A period
            // above 24 hours together with a start time, such as PT25H, fails the check in
            // MeasurementAttributes with IllegalStateException rather than a parse error.
            final MeasurementAttributes attributes = new MeasurementAttributesBuilder()
                .parameter(extractParameter(preDefinedMetadata, parser))
                .statistic(extractStatistic(preDefinedMetadata, parser))
                .period(extractPeriod(preDefinedMetadata, parser))
                .unit(extractUnit(preDefinedMetadata, parser))
                .height(extractHeight(preDefinedMetadata, parser))
                .periodStartTime(
                        extractPeriodStart(preDefinedMetadata, parser))
                .build();
            return new MeasurementTypeImpl(contentType, id,
                    attributes, extraMetadata);
        default:
            return new DataTypeImpl(id, contentType, metadata);
        }

    }

    private Map<String, Object> deserializeMetadata(final JsonParser parser)
            throws IOException {

        final Map<String, Object> metadata = new HashMap<>();
        // Called with the parser on the metadata object's opening brace; this moves to the first
        // property name, or to END_OBJECT for {}, giving an empty map.
        JsonToken token = parser.nextToken();
        while (token == JsonToken.FIELD_NAME) {
            final String fieldName = parser.getCurrentName();
            token = parser.nextToken();
            // Only flat scalar values are accepted: strings, booleans, floats as Double and
            // integers as Integer; null, nested objects and arrays reach the last branch and are
            // rejected.
            if (token.equals(JsonToken.VALUE_STRING)) {
                final String valueAsString = parser.getValueAsString();
                metadata.put(fieldName, valueAsString);

            } else if (token.equals(JsonToken.VALUE_TRUE)
                    || token.equals(JsonToken.VALUE_FALSE)) {
                metadata.put(fieldName, parser.getValueAsBoolean());

            } else if (token.equals(JsonToken.VALUE_NUMBER_FLOAT)) {
                metadata.put(fieldName, parser.getValueAsDouble());

            } else if (token.equals(JsonToken.VALUE_NUMBER_INT)) {
                metadata.put(fieldName, parser.getValueAsInt());

            } else {
                throw new JsonParseException(parser,
                        "The given content contains a data type"
                                + " metadata field [" + fieldName
                                + "] that is not a valid type");
            }
            token = parser.nextToken();
        }
        return metadata;
    }

}
