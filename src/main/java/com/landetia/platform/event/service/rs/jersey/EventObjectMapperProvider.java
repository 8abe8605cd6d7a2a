/*
 * Supplies the Event Service's JSON ObjectMapper to Jersey for the event, trigger data, channel
 * data and subscription API types and their collection types. getContext checks the requested
 * class against a fixed list and hands back the mapper from EventJsonFactory, returning null for
 * any other type.
 */
package com.landetia.platform.event.service.rs.jersey;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.event.Event;
import com.landetia.platform.event.service.api.ChannelData;
import com.landetia.platform.event.service.api.ChannelDataCollection;
import com.landetia.platform.event.service.api.EventCollection;
import com.landetia.platform.event.service.api.EventJsonFactory;
import com.landetia.platform.event.service.api.Subscription;
import com.landetia.platform.event.service.api.SubscriptionCollection;
import com.landetia.platform.event.service.api.TriggerData;
import com.landetia.platform.event.service.api.TriggerDataCollection;
import com.landetia.platform.rs.ObjectMapperProvider;
import com.landetia.platform.util.ClassUtils;

/**
 * Jersey {@link javax.ws.rs.ext.ContextResolver} implementation for {@link ObjectMapper}
 * objects.
 */
public class EventObjectMapperProvider extends ObjectMapperProvider
{
    /**
     * Fetched once per provider instance from EventJsonFactory.getInstance(); every matching call
     * returns this factory's mapper.
     */
    private final EventJsonFactory eventFactory = EventJsonFactory.getInstance();

    /*
     * (non-Javadoc)
     *
     * @see javax.ws.rs.ext.ContextResolver#getContext(java.lang.Class)
     */
    @Override
    public ObjectMapper getContext(final Class<?> type)
    {
        ObjectMapper ret = null;

        // Matching is delegated to ClassUtils.isAssignableFrom against these eight classes, which
        // pair each entity type with its collection type.
        if ( ClassUtils.isAssignableFrom(
            type,
            new Class[] {
                EventCollection.class,
                Event.class,
                TriggerDataCollection.class,
                TriggerData.class,
                ChannelDataCollection.class,
                ChannelData.class,
                SubscriptionCollection.class,
                Subscription.class } ) )
        {
            logger.trace( "Context matches the supported types. Returning ObjectMapper for Event Service" );

            ret = eventFactory.getJsonMapper();
        }

        // A null result tells JAX-RS that this resolver offers no mapper for the requested type.
        return ret;
    }
}
