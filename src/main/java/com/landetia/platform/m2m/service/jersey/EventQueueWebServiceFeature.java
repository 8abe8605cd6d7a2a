/*
 * Jersey feature that adds the event queue JSON mapper provider to a JAX-RS configuration, at most
 * once per configuration.
 */
package com.landetia.platform.m2m.service.jersey;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.m2m.service.api.EventQueueObjectMapperProvider;
import com.landetia.platform.rs.jersey.AbstractPlatformFeature;

import javax.ws.rs.core.FeatureContext;

public class EventQueueWebServiceFeature extends AbstractPlatformFeature {

    private static final Logger logger = LoggerFactory.getLogger(EventQueueWebServiceFeature.class);

    @Override
    public boolean registerComponents(FeatureContext context) {
        logger.info("Registering Event Queue JSON codecs.");
        // The provider is registered only if absent, and the result reports whether this call
        // added it: true on first registration, false when already present.
        if (!context.getConfiguration().isRegistered(EventQueueObjectMapperProvider.class)) {
            context.register(EventQueueObjectMapperProvider.class);
            return true;
        }
        return false;
    }

}
