package com.landetia.platform.m2m.service.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.m2m.api.QueueDescriptor;
import com.landetia.platform.m2m.api.QueueJsonFactory;
import com.landetia.platform.m2m.api.QueuePollResult;
import com.landetia.platform.rs.ObjectMapperProvider;
import com.landetia.platform.util.ClassUtils;

/**
 * {@link ObjectMapperProvider} instance for M2M Event Queue to use codecs for
 * the {@link QueueDescriptor} and {@link QueuePollResult} objects.
 *
 */
public class EventQueueObjectMapperProvider extends ObjectMapperProvider {

    /**
     * One factory per provider instance; its mapper is returned for every matching type.
     */
    private final QueueJsonFactory factory = new QueueJsonFactory();

    @Override
    public ObjectMapper getContext(Class<?> type) {
        // ContextResolver for Object mapper, which returns proper
        // ObjectMapper for the M2M event queue types
        if (ClassUtils.isAssignableFrom(type, QueueDescriptor.class, QueuePollResult.class)) {
            logger.trace("Context matches the supported types. Returning ObjectMapper for M2M Event Queues");
            return factory.getJsonMapper();
        }
        // Null for any other type, so those types are not served by this provider's mapper.
        return null;
    }
}
