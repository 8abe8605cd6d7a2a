/*
 * Writes coordinates as a JSON array of longitude and latitude, adding the altitude as a third
 * number only when hasAltitude is true; this matches the layout the deserializer reads.
 */
package com.landetia.platform.sdk.location;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

class CoordinatesJsonSerializer extends JsonSerializer<Coordinates> {

    @Override
    public void serialize(Coordinates value, JsonGenerator g, SerializerProvider serializer) throws IOException {

        g.writeStartArray();
        g.writeNumber(value.getLongitude());
        g.writeNumber(value.getLatitude());

        if (value.hasAltitude())
            g.writeNumber(value.getAltitude());

        g.writeEndArray();
    }
}
