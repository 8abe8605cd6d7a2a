package com.landetia.platform.event.service.rs.jersey;

import javax.annotation.Priority;
import javax.ws.rs.core.FeatureContext;

import org.glassfish.jersey.internal.spi.AutoDiscoverable;

/**
 * {@link AutoDiscoverable} implementation that registers the
 * {@link EventWebServiceFeature} as a custom Jersey Feature.
 */
@Priority(2000)
public class EventWebServiceFeatureAutoDiscoverable implements AutoDiscoverable
{
    @Override
    public void configure(FeatureContext context)
    {
        // Skipping an existing registration stops the feature from being added twice during
        // auto-discovery.
        if ( ! context.getConfiguration().isRegistered(EventWebServiceFeature.class) )
        {
            context.register(EventWebServiceFeature.class);
        }
    }
}
