/*
 * Quality control settings bound under "vsp.services.qualitycontrol": an on/off flag and a path to
 * the quality control configurations, each exposed through a plain getter and setter.
 */
package com.landetia.platform.services.application.configuration.observations;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Profile;

@ConfigurationProperties(QualityControlServiceConfigurationProperties.PROPERTIES_PREFIX)
@Profile(value = { "default", "observations" })
public class QualityControlServiceConfigurationProperties {

    public static final String PROPERTIES_PREFIX = "vsp.services.qualitycontrol";

    // False unless configured.
    private boolean enabled;

    // Null unless configured; nothing here checks that the path exists or is readable.
    private String configurationPath;

    /**
     * @return Path to the quality control configurations.
     */
    public String getConfigurationPath() {
        return configurationPath;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setConfigurationPath(String configurationPath) {
        this.configurationPath = configurationPath;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
