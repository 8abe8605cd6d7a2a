package com.landetia.platform.source.service.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.rs.ObjectMapperProvider;
import com.landetia.platform.util.ClassUtils;

/**
 * A class that provides a ready {@link ObjectMapper} of the {@link SourceJsonFactory} for de/serialization with
 * the Source objects.
 */
public class SourceObjectMapperProvider extends ObjectMapperProvider {

    /**
     * One factory instance is shared, so every matching request gets the same configured mapper.
     */
    private final SourceJsonFactory factory = SourceJsonFactory.getInstance();

    /**
     * Returns null for any type outside the four source types, so the JAX-RS runtime falls back to
     * another resolver for those types.
     */
    @Override
    public ObjectMapper getContext(Class<?> type) {
        ObjectMapper ret = null;
        // A subtype of any listed class also matches, so subclasses of Source and its companion
        // types get the source mapper too.
        if (ClassUtils.isAssignableFrom(type, DataType.class, SourceCollection.class, Source.class,
                SourceMetadata.class)) {
            logger.trace("Context matches the supported types. Returning ObjectMapper for Sources");
            ret = factory.getJsonMapper();
        }
        return ret;
    }
}
