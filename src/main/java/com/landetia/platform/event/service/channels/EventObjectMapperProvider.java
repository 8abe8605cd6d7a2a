package com.landetia.platform.event.service.channels;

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
 * <p>
 * A custom JAX-RS context provider for Jackson Object mapper
 * </p>
 *
 */

class EventObjectMapperProvider extends ObjectMapperProvider {

	/**
	 * A public no-argument constructor is kept so JAX-RS can create the provider from its
	 * registered class.
	 */
	public EventObjectMapperProvider() {
	}
	
	private final EventJsonFactory eventFactory = EventJsonFactory.getInstance();
	/**
	 * Provides a JACKSON Object Mapper.
	 *
	 * @param type the class of object for which a {@code ContextResolver} is
	 *             requested. A context provider may differentiate based on
	 *             the type. If the context provider only supports a single
	 *             type it may ignore this parameter.
	 * @return a context for the supported type or {@code null} if the type
	 * is not supported by this resolver.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public ObjectMapper getContext(Class<?> type) {
		// For types outside the listed event API families this returns null, which tells JAX-RS to
		// use its default mapper for them.
		ObjectMapper ret = null;
		// Subtypes of the listed types match too, so any Event or Subscription implementation is
		// written with the event factory's mapper.
		if (ClassUtils.isAssignableFrom(
				type,
				EventCollection.class,
				Event.class,
				TriggerDataCollection.class,
				TriggerData.class,
				ChannelDataCollection.class,
				ChannelData.class,
				SubscriptionCollection.class,
				Subscription.class)) {
			logger.trace("Context matches the supported types. Returning ObjectMapper for Event Channel");
			// All matching types share the single mapper held by the EventJsonFactory instance.
			ret = eventFactory.getJsonMapper();
		}
		return ret;
	}
}
