/*
 * Hooks the source REST service into Jersey. The three versioned endpoint classes and the source
 * ObjectMapper provider are registered together, through the base feature's registerComponents
 * helper, after a log line. Its result is returned as this feature's result.
 */
package com.landetia.platform.source.service.rs.jersey;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.rs.jersey.AbstractPlatformFeature;
import com.landetia.platform.source.service.api.SourceObjectMapperProvider;
import com.landetia.platform.source.service.rs.SourcesResourceEndpointV1Impl;
import com.landetia.platform.source.service.rs.SourcesResourceEndpointV2Impl;
import com.landetia.platform.source.service.rs.SourcesResourceEndpointV3Impl;

import javax.ws.rs.core.FeatureContext;

/**
 * JAX-RS feature for source service implementation
 *
 */
public class SourceWebServiceFeature extends AbstractPlatformFeature {
    
    private static final Logger logger = LoggerFactory.getLogger(SourceWebServiceFeature.class);

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean registerComponents(final FeatureContext context) {
        logger.info("Registering Source RESTful Web Service endpoint implementations");
        // All three endpoint versions are registered side by side, so each of their paths is
        // served at once; a new version also has to be added to this array.
        return registerComponents(context, new Class[] {
                SourcesResourceEndpointV1Impl.class,
                SourcesResourceEndpointV2Impl.class,
                SourcesResourceEndpointV3Impl.class,
                SourceObjectMapperProvider.class} );
    }

}
