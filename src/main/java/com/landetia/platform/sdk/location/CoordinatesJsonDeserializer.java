/*
 * Reads coordinates written as a JSON array of longitude, latitude and an optional altitude.
 * deserialize checks that the parser is on the opening bracket. deserializeArray then pulls three
 * numbers in order through deserializeDouble, which accepts float or integer tokens and defers to
 * handleNullToken when the array or input ends early. Only the altitude may be missing, and it
 * then becomes NaN; [13.4, 52.5] gives longitude 13.4, latitude 52.5, altitude NaN.
 */
package com.landetia.platform.sdk.location;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

class CoordinatesJsonDeserializer extends JsonDeserializer<Coordinates> {

    @Override
    public Coordinates deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {

        if (! p.isExpectedStartArrayToken())
            throw new JsonParseException(p, "The given content contains an invalid coordinates declaration", p.getCurrentLocation());

        return deserializeArray(p);
    }

    protected Coordinates deserializeArray(JsonParser p) throws IOException {

        double longitude = deserializeDouble(p, false);
        double latitude = deserializeDouble(p, false);
        double altitude = deserializeDouble(p, true);

        Coordinates coordinates = new Coordinates(longitude, latitude, altitude);

        // A numeric altitude leaves the parser on that number, so one more token is read to move
        // past it; an array that already closed leaves the parser on END_ARRAY.
        if (p.hasCurrentToken()){
            if (p.getCurrentToken() != JsonToken.END_ARRAY){
                p.nextToken();
            }
        }

        return coordinates;
    }

    private double deserializeDouble(JsonParser p, boolean canBeNull) throws IOException {

        JsonToken nextToken = p.nextToken();
        double result;

        // A null token means the input ended before the array closed.
        if (nextToken == null)
            return handleNullToken(p, canBeNull);

        switch (nextToken){
            case VALUE_NUMBER_FLOAT:
                result = p.getDoubleValue();
                break;

            case VALUE_NUMBER_INT:
                result = Long.valueOf(p.getLongValue()).doubleValue();
                break;

            case END_ARRAY:
                result = handleNullToken(p, canBeNull);
                break;

            default:
                throw new JsonParseException(p, "Unexpected token (" + nextToken.name() + ") when binding data into coordinates", p.getCurrentLocation());
        }

        return result;
    }

    private Double handleNullToken(JsonParser p, boolean canBeNull) throws JsonParseException {
        if (canBeNull)
            return Double.NaN;

        throw new JsonParseException(p, "Unexpected end-of-input when binding data into coordinates", p.getCurrentLocation());
    }
}
