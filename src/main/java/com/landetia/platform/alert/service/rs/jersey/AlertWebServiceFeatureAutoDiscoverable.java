/*
 * Jersey auto-discovery hook, ordered by priority 2000, that registers the alert web service
 * feature in a context unless it is already registered there.
 */
package com.landetia.platform.alert.service.rs.jersey;

import javax.annotation.Priority;
import javax.ws.rs.core.FeatureContext;

import org.glassfish.jersey.internal.spi.AutoDiscoverable;

/**
 * Web application-wide registration for Alert RESTful Web Service Features.
 */
@Priority(2000)
public class AlertWebServiceFeatureAutoDiscoverable implements AutoDiscoverable
{
  @Override
  public void configure(FeatureContext context)
  {
    if (!context.getConfiguration().isRegistered(AlertWebServiceFeature.class)) 
    {
      context.register(AlertWebServiceFeature.class);
    }
  }
}
