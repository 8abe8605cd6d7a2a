/*
 * Jersey runs this auto-discoverable at priority 2000 and registers the source web service feature
 * through it, so no explicit configuration is needed.
 */
package com.landetia.platform.source.service.rs.jersey;

import javax.annotation.Priority;
import javax.ws.rs.core.FeatureContext;

import org.glassfish.jersey.internal.spi.AutoDiscoverable;

@Priority(2000)
public class SourceWebServiceFeatureAutoDiscoverable implements AutoDiscoverable {

    @Override
    public void configure(final FeatureContext context) {
        // The check avoids registering the feature a second time when the application has already
        // registered it.
        if (!context.getConfiguration().isRegistered(SourceWebServiceFeature.class)) {
            context.register(SourceWebServiceFeature.class);
        }
    }

}
