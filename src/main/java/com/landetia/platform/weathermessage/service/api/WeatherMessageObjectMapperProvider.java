/*
 * Chooses which Jackson ObjectMapper to hand out for a requested Java type. getContext checks the
 * type with ClassUtils.isAssignableFrom against two groups of classes, in order. Message data
 * types (WeatherMessage, WeatherMessageCollection) get the message JSON factory's mapper.
 * Pagination request, filter and gap types get the API JSON factory's mapper. Any other type gets
 * null. Because the first group is tested first, a type that matched both groups would receive the
 * message mapper.
 */
package com.landetia.platform.weathermessage.service.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.rs.ObjectMapperProvider;
import com.landetia.platform.util.ClassUtils;
import com.landetia.platform.weathermessage.api.WeatherMessage;
import com.landetia.platform.weathermessage.api.WeatherMessageApiJsonFactory;
import com.landetia.platform.weathermessage.api.WeatherMessageCollection;
import com.landetia.platform.weathermessage.api.WeatherMessageFilter;
import com.landetia.platform.weathermessage.api.WeatherMessageGap;
import com.landetia.platform.weathermessage.api.WeatherMessageGapCollection;
import com.landetia.platform.weathermessage.api.WeatherMessageJsonFactory;
import com.landetia.platform.weathermessage.api.WeatherMessagePaginationRequest;

/**
 * Object mapper provider for weather message apis.
 * <p>
 * Registers {@link ObjectMapper} for weather message data and message request DTO types.
 */
public class WeatherMessageObjectMapperProvider extends ObjectMapperProvider {

    /**
     * Both factories are fetched once, when the provider is built, and their mappers are reused on
     * every getContext call.
     */
    private final WeatherMessageJsonFactory messageJsonFactory = WeatherMessageJsonFactory.getInstance();
    private final WeatherMessageApiJsonFactory apiJsonFactory = WeatherMessageApiJsonFactory.getInstance();

    /**
     * {@inheritDoc}
     */
    @Override
    public ObjectMapper getContext(Class<?> type) {
        if (ClassUtils.isAssignableFrom(type,
                WeatherMessage.class,
                WeatherMessageCollection.class)) {

            logger.trace("Context matches the supported types. Returning ObjectMapper for weather message.");
            return messageJsonFactory.getJsonMapper();

        } else if (ClassUtils.isAssignableFrom(type,
                WeatherMessagePaginationRequest.class,
                WeatherMessageFilter.class,
                WeatherMessageGap.class,
                WeatherMessageGapCollection.class)) {

            logger.trace("Context matches the supported types. Returning ObjectMapper for weather message API.");
            return apiJsonFactory.getJsonMapper();
        }
        // Returning null means this provider offers no mapper for types outside the two groups.
        return null;
    }

}
