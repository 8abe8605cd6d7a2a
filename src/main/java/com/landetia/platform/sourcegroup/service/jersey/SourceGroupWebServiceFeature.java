/*
 * Plugs the source-group web service into the Jersey platform setup. When the feature is
 * activated, it hands both endpoint implementations and the source-group JSON mapper provider to
 * the shared registration helper in one call.
 */
package com.landetia.platform.sourcegroup.service.jersey;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.rs.jersey.AbstractPlatformFeature;
import com.landetia.platform.sourcegroup.service.api.SourceGroupObjectMapperProvider;
import com.landetia.platform.sourcegroup.service.rs.SourceGroupResourceEndpointImpl;
import com.landetia.platform.sourcegroup.service.rs.SourceGroupV2ResourceEndpointImpl;

import javax.ws.rs.core.FeatureContext;

public class SourceGroupWebServiceFeature extends AbstractPlatformFeature {
  private static final Logger logger = LoggerFactory
      .getLogger(SourceGroupWebServiceFeature.class);

  @Override
  public boolean registerComponents(FeatureContext context) {
    logger.info("Registering Source Group Web Service endpoint implementation.");
    // The v1 and v2 endpoints share the mapper provider registered here. The boolean comes
    // straight from the inherited helper.
    return registerComponents(context, SourceGroupResourceEndpointImpl.class,
      SourceGroupV2ResourceEndpointImpl.class, SourceGroupObjectMapperProvider.class);
  }

}
