package com.landetia.platform.location;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

/**
 * Custom deserializer for coordinates since Object as-is is not suitable for deserialization.
 *
 */
public class CoordinatesJsonDeserializer extends JsonDeserializer<Coordinates> {

    @Override
    public Coordinates deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException {
        if (!jp.isExpectedStartArrayToken()) {
            // Coordinates must arrive as a JSON array such as [lon, lat] or [lon, lat, alt].
            throw new JsonParseException(jp, "The given content contains an invalid location declaration", jp.getCurrentLocation());
        }
        return deserializeArray(jp, ctxt);
    }

    /**
     * Deserializes coordinate values from the given parser.
     * @param jp parser to read from
     * @param ctxt context for deserialization
     * @return the coordinates object
     * @throws IOException parsing failed for some reason
     */
    protected Coordinates deserializeArray(JsonParser jp, DeserializationContext ctxt) throws IOException {
        // Java evaluates arguments left to right, so the tokens are read in order as longitude,
        // latitude, then an optional altitude.
        Coordinates coordinates = new Coordinates(deserializeDouble(jp, false), deserializeDouble(jp, false),
                deserializeDouble(jp, true));
        // if we have not yet hit the end array marker, advance to the next token
        if (jp.hasCurrentToken() && jp.getCurrentToken() != JsonToken.END_ARRAY) {
            // For a three-value array this moves the parser onto END_ARRAY; any extra elements
            // beyond three are not consumed.
            jp.nextToken();
        }
        return coordinates;
    }

    /**
     * Deserializes the next token from the parser as a double.
     * @param jp parser
     * @param optional is this a mandatory coordinate value or not.
     * @return the deserialized double
     * @throws IOException parse failed for a known or an unknown reason
     */
    private double deserializeDouble(JsonParser jp, boolean optional) throws IOException {
        Double ret = null;
        JsonToken token = jp.nextToken();
        if (token == null) {
            ret = handleNullToken(jp, optional);
        } else {
            switch (token) {
            case END_ARRAY:
                // Hitting END_ARRAY early means the value is missing, for example no altitude in
                // [lon, lat].
                ret = handleNullToken(jp, optional);
                break;
            case VALUE_NUMBER_FLOAT:
                ret = jp.getDoubleValue();
                break;
            case VALUE_NUMBER_INT:
                // crude approximation
                ret = (double) jp.getLongValue();
                break;
            default:
                throw new JsonParseException(jp, "Unexpected token (" + token.name() + ") when binding data into location",
                        jp.getCurrentLocation());
            }
        }
        return ret;
    }

    /**
     * Handles the null token case: throw if not optional, generate NaN if optional.
     * @param jp parser
     * @param optional is this a mandatory coordinate value or not.
     * @return the null token result. Note that always throws an exception if this is not optional
     * @throws JsonParseException if this is not optional
     */
    private Double handleNullToken(JsonParser jp, boolean optional) throws JsonParseException {
        Double ret = null;
        if (optional) {
            // NaN marks a missing optional coordinate, the same marker Locations.point uses for 2D
            // points.
            ret = Double.NaN;
        } else {
            throw new JsonParseException(jp, "Unexpected end-of-input when binding data into location", jp.getCurrentLocation());
        }
        return ret;
    }
}
