/*
 * Lets Jersey find and register SourceGroupWebServiceFeature on its own when the application
 * starts.
 */
package com.landetia.platform.sourcegroup.service.jersey;

import javax.annotation.Priority;
import javax.ws.rs.core.FeatureContext;

import org.glassfish.jersey.internal.spi.AutoDiscoverable;

/** Auto discoverable instance which will make sure SourceGroupWebServiceFeature is registered */
@Priority(2000)
public class SourceGroupWebServiceFeatureAutoDiscoverable implements AutoDiscoverable {
  @Override
  public void configure(FeatureContext featureContext) {
    // Registering only when the feature is absent keeps it from being added twice if the
    // application already registered it explicitly.
    if (!featureContext.getConfiguration().isRegistered(SourceGroupWebServiceFeature.class)) {
      featureContext.register(SourceGroupWebServiceFeature.class);
    }
  }
}
