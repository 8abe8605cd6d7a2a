package com.landetia.platform.source.service.api;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

public class SourceCollectionBeforeV3Deserializer extends
        JsonDeserializer {

    @Override
    public Object deserialize(JsonParser jp,
            DeserializationContext ctxt) throws IOException {

        // The parser must already sit on the opening brace; a bare array or scalar is rejected
        // here rather than read as the new format.
        if (jp.currentToken() != JsonToken.START_OBJECT) {
            throw new JsonParseException(jp,
                    "Expected object for old-style SourceCollection");
        }

        // Fields before "sources" are skipped one by one, and the first "sources" field found ends
        // the loop.
        while (jp.nextToken() != JsonToken.END_OBJECT) {

            if ("sources".equals(jp.getCurrentName())) {
                // Moves from the field name onto its value, so the nested read starts at the
                // collection itself.
                jp.nextToken();

                // The list is wrapped as a SourceCollectionBeforeV3, and any fields after "sources"
                // are skipped so the parser ends on the wrapper's closing brace.
                SourceCollectionBeforeV3 sources = new SourceCollectionBeforeV3(jp.readValueAs(SourceCollection.class));
                while (jp.nextToken() != JsonToken.END_OBJECT) {
                    jp.nextToken();
                    jp.skipChildren();
                }
                return sources;

            }

            // Skip the value of any other field
            jp.nextToken();
            // Reads the whole value as a tree so nested objects or arrays are skipped in one step.
            jp.readValueAsTree();
        }

        // Reached when the object closes, including an empty object, without a "sources" field.
        throw new JsonParseException(jp,
                "Could not find 'sources' field in old-style SourceCollection");
    }
}
