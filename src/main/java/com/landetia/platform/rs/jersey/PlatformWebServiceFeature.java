package com.landetia.platform.rs.jersey;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.rs.DefaultMapperProvider;
import com.landetia.platform.rs.JacksonJsonMappingExceptionMapper;
import com.landetia.platform.rs.JacksonJsonProcessingExceptionMapper;
import com.landetia.platform.rs.PlatformJacksonJsonProvider;
import com.landetia.platform.rs.RequestLengthLimitingFilter;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.ws.rs.core.Configuration;
import javax.ws.rs.core.FeatureContext;

/**
 * <p>
 * <b>Core Jersey RESTful Web Services feature.</b>
 * </p>
 * <p>
 * This class contains Jersey components necessary for {@link PlatformJacksonJsonProvider} to work.
 * </p>
 * 
 * <p>
 * <b>Configuration.</b>
 * </p>
 * <p>
 * By default, the feature is enabled and you don't have to explicitly enable it in the current configuration. If that is not your case, you
 * can do so by adding a property to your configuration context:
 * 
 * <pre>
 * {@code
 * // client
 * ClientConfig clientConfig = new ClientConfig();
 * clientConfig.property("platform.jersey.services.common.autoDiscovery", true);
 *
 * // server
 * ResourceConfig resourceConfig = new ResourceConfig();
 * resourceConfig.property("platform.jersey.services.common.autoDiscovery", true);
 * }
 * </pre>
 * 
 * By default, this feature is registered to Jersey application automatically via {@link PlatformWebServiceFeatureAutoDiscoverable}. If
 * auto-discovery is disabled, the feature can be registered manually:
 * 
 * <pre>
 * {@code
 * // client
 * ClientConfig clientConfig = new ClientConfig();
 * clientConfig.register(PlatformWebServiceFeature.class);
 *
 * // server
 * ResourceConfig resourceConfig = new ResourceConfig();
 * resourceConfig.register(PlatformWebServiceFeature.class);
 * }
 * </pre>
 * 
 * 
 */
public class PlatformWebServiceFeature extends AbstractPlatformFeature {

    private static final Logger logger = LoggerFactory.getLogger(PlatformWebServiceFeature.class);

    /**
     * Supplies the request length limiting filter.
     */
    @Inject
    Provider<RequestLengthLimitingFilter> maximumRequestLengthFilterProvider;

    /**
     * Enabled unless the common auto-discovery property is set to something other than "true".
     */
    public PlatformWebServiceFeature() {
        super(PlatformJerseyProperties.COMMON_FEATURES_AUTO_DISCOVERY_ENABLED);
        super.setEnabledByDefault(true);
    }

    /*
     * (non-Javadoc)
     * @see com.landetia.platform.rs.jersey.AbstractPlatformFeature#registerComponents(javax.ws.rs.core.
     * FeatureContext)
     */
    @Override
    public boolean registerComponents(FeatureContext context) {
        // Logged before the duplicate check, so it also appears when nothing new gets registered.
        logger.info("Registering Landetia Platform Web Service features");
        Configuration config = context.getConfiguration();
        boolean registered = false;
        // Feature is not already registered
        if (!config.isRegistered(JacksonJsonProcessingExceptionMapper.class)) {
            context.register(JacksonJsonProcessingExceptionMapper.class);

            // Exceptions thrown when attempting to deserialize message body JSON content
            context.register(JacksonJsonMappingExceptionMapper.class);

            context.register(PlatformJacksonJsonProvider.class);

            context.register(DefaultMapperProvider.class);

            // Default is 3Kbytes
            RequestLengthLimitingFilter filter = maximumRequestLengthFilterProvider.get();
            // When the injected provider returns no filter, a fallback filter is built with the 3
            // * 1024 = 3072 limit.
            if (filter != null) {
                context.register(filter);
            } else {
                context.register(new RequestLengthLimitingFilter(3 * 1024));
            }
            // Only set when the group was actually registered, so a second configure pass returns
            // false.
            registered = true;
        }
        return registered;
    }

}
