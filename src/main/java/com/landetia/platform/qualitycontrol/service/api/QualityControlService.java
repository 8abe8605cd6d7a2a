package com.landetia.platform.qualitycontrol.service.api;

/**
 * Entry point for applying new quality control configuration.
 */
public interface QualityControlService {

    /**
     * Sets new configuration for quality control
     * @param metaConfigurationSpecifications - the configuration specifications to apply
     */
    void configure(MetaConfigurationSpecifications metaConfigurationSpecifications);
}
