/*
 * Registers PlatformWebServiceFeature with each Jersey client or server configuration found
 * through Jersey auto-discovery; that feature then decides from its own property whether to add
 * its components.
 */
package com.landetia.platform.rs.jersey;

import javax.annotation.Priority;
import javax.ws.rs.core.FeatureContext;

import org.glassfish.jersey.internal.spi.AutoDiscoverable;

/**
 * Class to auto-discover {@link PlatformWebServiceFeature feature}.
 * 
 */
@Priority(2000)
public class PlatformWebServiceFeatureAutoDiscoverable implements AutoDiscoverable {

  /*
   * (non-Javadoc)
   * @see org.glassfish.jersey.internal.spi.AutoDiscoverable#configure(javax.ws.rs.core.FeatureContext)
   */
  @Override
  public void configure(FeatureContext context) {
    // Skips the feature when the application already registered it manually, so it is added only
    // once.
    if (!context.getConfiguration().isRegistered(PlatformWebServiceFeature.class)) {
      context.register(PlatformWebServiceFeature.class);
    }
  }

}
