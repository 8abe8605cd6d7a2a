/*
 * Writes a SourceCollectionBeforeV3 in the pre-v3 layout, as an object with one "sources" field
 * holding the collection, which SourceCollectionBeforeV3Deserializer reads back.
 */
package com.landetia.platform.source.service.api;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

public class SourceCollectionBeforeV3Serializer
        extends JsonSerializer {

    @Override
    public void serialize(Object value, JsonGenerator gen,
            SerializerProvider serializers) throws IOException {
        SourceCollectionBeforeV3 typedValue = (SourceCollectionBeforeV3) value;
        gen.writeStartObject();
        // Copying into a plain SourceCollection keeps this serializer from being chosen again for
        // the inner value.
        gen.writeObjectField("sources", new SourceCollection(typedValue));
        gen.writeEndObject();
    }
}
