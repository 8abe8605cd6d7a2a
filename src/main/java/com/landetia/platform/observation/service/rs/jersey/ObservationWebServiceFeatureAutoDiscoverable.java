package com.landetia.platform.observation.service.rs.jersey;

import javax.annotation.Priority;
import javax.ws.rs.core.Configuration;
import javax.ws.rs.core.FeatureContext;

import org.glassfish.jersey.internal.spi.AutoDiscoverable;

/**
 * Register Observation RESTful Web Service Jersey Feature as an auto
 * discoverable feature.
 * 
 */
@Priority(2000)
public class ObservationWebServiceFeatureAutoDiscoverable implements AutoDiscoverable {

    /**
     * Configure an auto discoverable feature for the Observation RESTful Web
     * Service mapping.
     *
     * @param context
     *            the feature configuration.
     */
    @Override
    public void configure(FeatureContext context) {

        // Register the feature unless it is already registered.
        Configuration config = context.getConfiguration();
        // The check keeps the feature from being registered twice when auto-discovery runs more
        // than once or the feature was already registered explicitly.
        if (!config.isRegistered(ObservationWebServiceFeature.class)) {
            context.register(ObservationWebServiceFeature.class);
        }
    }

}
