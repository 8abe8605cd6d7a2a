/*
 * Plugs the event queue feature into Jersey auto-discovery, so a runtime that loads
 * AutoDiscoverable implementations registers EventQueueWebServiceFeature without explicit setup.
 */
package com.landetia.platform.m2m.service.jersey;

import javax.annotation.Priority;
import javax.ws.rs.core.FeatureContext;

import org.glassfish.jersey.internal.spi.AutoDiscoverable;

/**
 * Auto Discoverable wrapper for event queue jax-rs providers
 * {@link EventQueueWebServiceFeature}
 *
 */
@Priority(2000)
public class EventQueueWebServiceFeatureAutoDiscoverable implements AutoDiscoverable {

    @Override
    public void configure(FeatureContext context) {
        // The check keeps repeated configure calls from registering the feature twice.
        if (!context.getConfiguration().isRegistered(EventQueueWebServiceFeature.class)) {
            context.register(EventQueueWebServiceFeature.class);
        }
    }

}
