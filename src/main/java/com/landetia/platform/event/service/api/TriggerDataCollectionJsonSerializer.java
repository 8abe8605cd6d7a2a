package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.Iterator;

/**
 * Custom class for JSON serialization.
 *
 */
public class TriggerDataCollectionJsonSerializer
    extends JsonSerializer<TriggerDataCollection>
{
    /**
     * Method that can be called to ask implementation to serialize values of
     * type this serializer handles.
     *
     * @param tdc Value to serialize; can <b>not</b> be null.
     * @param generator  JsonGenerator used to output resulting Json content
     * @param provider Provider that can be used to get serializers for
     * serializing Objects value contains, if any.
     *
     * @throws IOException         If object could not be serialized.
     * @throws JsonProcessingException If some other processing exception occurs
     */
    @Override
    public void serialize(
        TriggerDataCollection tdc,
        JsonGenerator generator,
        SerializerProvider provider) throws IOException,
                                            JsonProcessingException
    {
        // The output has the form {"triggers": [...]}, with the array under COLLECTION_ROOT_NAME.
        generator.writeStartObject();
        generator.writeArrayFieldStart(TriggerData.COLLECTION_ROOT_NAME);

        final Iterator<TriggerData> iter = tdc.iterator();

        while(iter.hasNext())
        {
            final TriggerData triggerData = iter.next();
            // Elements are written with their own serializers, and a null entry becomes JSON null.
            generator.writeObject(triggerData);
        }

        generator.writeEndArray();
        generator.writeEndObject();
    }
}
