/*
 * Hands out the default JSON ObjectMapper from DefaultJsonFactory when the requested type matches
 * ServiceError or CustomData, and null for every other type.
 */
package com.landetia.platform.rs;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.dto.DefaultJsonFactory;
import com.landetia.platform.dto.ServiceError;
import com.landetia.platform.extension.CustomData;
import com.landetia.platform.util.ClassUtils;

/**
 * Default mapper for the ServiceError and CustomData classes
 */
public class DefaultMapperProvider extends ObjectMapperProvider {

    /**
     * Fetched from the factory once, when the provider is constructed, and reused for every
     * matching type.
     */
    private final DefaultJsonFactory factory = DefaultJsonFactory.getInstance();

    @Override
    public ObjectMapper getContext(Class<?> type) {
        // Stays null when the type does not match, so callers must handle a null mapper.
        ObjectMapper ret = null;
        if (ClassUtils.isAssignableFrom(type, ServiceError.class, CustomData.class)) {
            logger.trace("Context matches the supported default types. Returning default object mapper for type {}",
                type);
            ret = factory.getJsonMapper();
        }
        return ret;
    }

}
