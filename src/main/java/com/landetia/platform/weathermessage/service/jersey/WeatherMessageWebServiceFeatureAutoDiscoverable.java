/*
 * Jersey auto-discovery hook that registers WeatherMessageWebServiceFeature in the configuration
 * only when it is not registered already, so the feature is never added twice.
 */
package com.landetia.platform.weathermessage.service.jersey;

import javax.annotation.Priority;
import javax.ws.rs.core.FeatureContext;

import org.glassfish.jersey.internal.spi.AutoDiscoverable;

@Priority(2000)
public class WeatherMessageWebServiceFeatureAutoDiscoverable implements AutoDiscoverable {

    @Override
    public void configure(FeatureContext context) {

        if (!context.getConfiguration().isRegistered(WeatherMessageWebServiceFeature.class)) {
            context.register(WeatherMessageWebServiceFeature.class);
        }
    }
}
