package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.util.Iterator;

/**
 * Custom class for JSON serialization.
 *
 */
public class SubscriptionCollectionJsonSerializer
    extends JsonSerializer<SubscriptionCollection>
{
    /**
     * Method that can be called to ask implementation to serialize values of
     * type this serializer handles.
     *
     * @param sc Value to serialize; can <b>not</b> be null.
     * @param generator Generator used to output resulting Json content
     * @param provider Provider that can be used to get serializers for
     * serializing Objects value contains, if any.
     *
     * @throws IOException If object could not be serialized.
     */
    @Override
    public void serialize(SubscriptionCollection sc,
                          JsonGenerator generator,
                          SerializerProvider provider) throws IOException
    {
        // The output has the form {"subscriptions": [...]}, with the array under
        // COLLECTION_ROOT_NAME.
        generator.writeStartObject();
        generator.writeArrayFieldStart(Subscription.COLLECTION_ROOT_NAME);

        final Iterator<Subscription> iter = sc.iterator();

        while(iter.hasNext())
        {
            final Subscription subscription = iter.next();
            // Each element is serialized by its own serializer; a null element is written as JSON
            // null.
            generator.writeObject(subscription);
        }

        generator.writeEndArray();
        generator.writeEndObject();
    }
}
