package com.landetia.platform.event.service.rs.jersey;

import com.landetia.platform.event.service.rs.EventsResourceEndpointImpl;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.rs.jersey.AbstractPlatformFeature;

import javax.ws.rs.core.FeatureContext;

/**
 * Jersey Feature that registers the endpoint implementation and the
 * ObjectMapper provider for the Event RESTful Web Service.
 */
public class EventWebServiceFeature extends AbstractPlatformFeature
{
    /**
     * Static instance of the logger for this class.
     */
    private static final Logger logger = LoggerFactory.getLogger(EventWebServiceFeature.class);

    public EventWebServiceFeature()
    {
        // This configuration key is handed to the platform base feature along with the
        // auto-discovery setting.
        super("platform.jersey.services.autoDiscovery");
    }

    public boolean registerComponents(FeatureContext context)
    {
    	logger.info("Registering Event RESTful Web Service endpoint implementation");

    	boolean registered = false;

        // Register the services.
        if ( ! context.getConfiguration().isRegistered(EventsResourceEndpointImpl.class) )
        {
            context.register(EventsResourceEndpointImpl.class);

            context.register(EventObjectMapperProvider.class);

            registered = true;
        }

        // The return value is true only when this call performed the registration.
        return registered;
    }
}
