package com.landetia.platform.observation.service.rs.jersey;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.observation.service.api.ObservationObjectMapperProvider;
import com.landetia.platform.observation.service.rs.ObservationsResourceEndpointImpl;
import com.landetia.platform.rs.jersey.AbstractPlatformFeature;

import javax.ws.rs.core.Configuration;
import javax.ws.rs.core.FeatureContext;

/**
 * Jersey feature for registering the Observation RESTful Web Service
 * implementation and its dependencies in the Jersey RESTful Web Service runtime.
 * 
 */
public class ObservationWebServiceFeature extends AbstractPlatformFeature {

    private static final Logger logger = LoggerFactory.getLogger(ObservationWebServiceFeature.class);

    /**
     * Configure the Jersey feature for the Observation RESTful Web Service
     * 
     * Register the Observation Jersey web resource class in Jersey.
     * 
     * Register the customized Object Mapper provider, specializing various JSON
     * mapping in Observation schema.
     * 
     * @param context
     *            the feature context
     * @return true if the components were registered, false if the resource
     *         was already registered.
     */
    @Override
    public boolean registerComponents(FeatureContext context) {
        // Logged on every call, including calls that register nothing because the endpoint is
        // already present.
        logger.info("Registering Observation RESTful Web Service endpoint implementation");
        
        boolean result = false;
        Configuration config = context.getConfiguration();

        // Register the Observations resource
        if (!config.isRegistered(ObservationsResourceEndpointImpl.class)) {
            context.register(ObservationsResourceEndpointImpl.class);
            
            // Register the customized Object Mapper provider
            context.register(ObservationObjectMapperProvider.class);
            // True only when this call performed the registration; a repeated call returns false.
            result = true;
        }
        return result;

    }

}
