/*
 * Jersey feature that adds the weather message REST endpoint and its ObjectMapper provider to a
 * FeatureContext. registerComponents logs, then passes both classes to the inherited
 * registerComponents overload and returns that call's result. Whether the feature is on by default
 * is held by the base class and can be set through the one-argument constructor.
 */
package com.landetia.platform.weathermessage.service.jersey;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.rs.jersey.AbstractPlatformFeature;
import com.landetia.platform.weathermessage.service.api.WeatherMessageObjectMapperProvider;
import com.landetia.platform.weathermessage.service.rs.WeatherMessageResourceEndpointImpl;

import javax.ws.rs.core.FeatureContext;

/**
 * Feature for WeatherMessage web service components (endpoints, providers, etc.).
 */
public class WeatherMessageWebServiceFeature extends AbstractPlatformFeature {

    private static final Logger logger = LoggerFactory.getLogger(WeatherMessageWebServiceFeature.class);

    public WeatherMessageWebServiceFeature() {

    }

    /**
     * Sets the base class's enabled-by-default flag; the no-argument constructor leaves that flag
     * at whatever the base class starts with.
     */
    public WeatherMessageWebServiceFeature(boolean enabledByDefault) {
        super.setEnabledByDefault(enabledByDefault);
    }

    @Override
    public boolean registerComponents(FeatureContext context) {
        logger.info("Registering Weather Message Web Service endpoint implementation.");
        // The endpoint and the mapper provider are registered together so that the endpoint's JSON
        // types are read and written with the mappers chosen in
        // WeatherMessageObjectMapperProvider.
        return registerComponents(context,
                WeatherMessageResourceEndpointImpl.class,
                WeatherMessageObjectMapperProvider.class);
    }
}
