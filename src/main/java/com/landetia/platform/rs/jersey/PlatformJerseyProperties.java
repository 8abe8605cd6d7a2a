package com.landetia.platform.rs.jersey;

/**
 * List of all Jersey properties used to control auto-discovery features. Having value of
 * property evaluated to true will trigger enablement of particular services.
 *
 */
public final class PlatformJerseyProperties {

    /**
     * Boolean property that enables auto-discovery of resource endpoints.
     */
    public static final String RESOURCE_ENDPOINTS_AUTO_DISCOVERY_ENABLED = "platform" +
            ".jersey.services.autoDiscovery";

    /**
     * Switch for PlatformWebServiceFeature; it is read as enabled when absent, because that
     * feature turns on enabledByDefault.
     */
    public static final String COMMON_FEATURES_AUTO_DISCOVERY_ENABLED = "platform" +
            ".jersey.services.common.autoDiscovery";

    /**
     * Private Constructor, this is utility class
     */
    private PlatformJerseyProperties() {

    }
}
