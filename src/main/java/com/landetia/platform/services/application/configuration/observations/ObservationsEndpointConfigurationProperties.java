/*
 * Observation endpoint settings bound under "vsp.services.observation.endpoint" through plain
 * getters and setters; ObservationServiceConfiguration copies both values into the REST endpoint
 * configuration.
 */
package com.landetia.platform.services.application.configuration.observations;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Profile;

@ConfigurationProperties(ObservationsEndpointConfigurationProperties.PROPERTIES_PREFIX)
@Profile(value = { "default", "observations" })
public class ObservationsEndpointConfigurationProperties {

    public static final String PROPERTIES_PREFIX = ObservationServiceConfigurationProperties.PROPERTIES_PREFIX
            + ".endpoint";

    /**
     * Maximum number of source identifiers accepted when getting the latest observations in a time window.
     */
    private int maxSourceIdCount;

    // Becomes the endpoint configuration's default page limit; like maxSourceIdCount, it is 0 when
    // not configured.
    private int defaultPageLimit;

    public int getMaxSourceIdCount() {
        return maxSourceIdCount;
    }

    public void setMaxSourceIdCount(int maxSourceIdCount) {
        this.maxSourceIdCount = maxSourceIdCount;
    }

    public int getDefaultPageLimit() {
        return defaultPageLimit;
    }

    public void setDefaultPageLimit(int defaultPageLimit) {
        this.defaultPageLimit = defaultPageLimit;
    }

}
