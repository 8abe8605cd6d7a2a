/*
 * Jersey feature that adds the alert REST endpoint and its object mapper provider to a feature
 * context, passing a configuration property name to the platform base feature.
 */
package com.landetia.platform.alert.service.rs.jersey;

import com.landetia.platform.alert.service.api.AlertObjectMapperProvider;
import com.landetia.platform.alert.service.rs.AlertsResourceEndpointImpl;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.rs.jersey.AbstractPlatformFeature;

import javax.ws.rs.core.FeatureContext;

/**
 * RESTful Web Service endpoint implementation Jersey Feature.
 */
public class AlertWebServiceFeature extends AbstractPlatformFeature
{

  private static final Logger logger = LoggerFactory.getLogger(AlertWebServiceFeature.class);

  public AlertWebServiceFeature()
  {
    super("platform.jersey.services.autoDiscovery");
  }

  @Override
  public boolean registerComponents(FeatureContext context)
  {
    logger.info("Registering Alert RESTful Web Service endpoint implementation");
    boolean registered = false;
    // The check keeps a second pass from registering the endpoint and provider twice; both are
    // added together or not at all.
    if (!context.getConfiguration().isRegistered(AlertsResourceEndpointImpl.class))
    {
      context.register(AlertsResourceEndpointImpl.class);
      context.register(AlertObjectMapperProvider.class);
      registered = true;
    }

    // True only when this call did the registration; false means the endpoint was already
    // registered.
    return registered;
  }
}
