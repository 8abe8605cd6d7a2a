package com.landetia.platform.source.service.api;

import com.landetia.platform.resource.Resource;

/**
 * Resource that represents metadata information about instruments a data source service.
 * Data source service provides information about the hardware, software and configuration of the
 * sources it serves.
 *
 */
public interface SourceMetadata extends Resource {

    /**
     * Root name for metadata. It differs in case from the "metadata" root used by the
     * implementation class.
     */
    String ROOT_NAME = "metaData";

    /**
     * JSON field names that the implementation uses for its properties.
     */
    String FIELD_NAME_SERIAL_NUMBER = "serialNumber";
    String FIELD_NAME_SOFTWARE_VERSION = "softwareVersion";
    String FIELD_NAME_CONFIGURATION_VERSION = "configurationVersion";

    /**
     * Length limits enforced through the implementation's size constraints.
     */
    int SERIAL_NUMBER_MAX_LENGTH = 255;
    int SOFTWARE_VERSION_MAX_LENGTH = 255;
    int CONFIGURATION_VERSION_MAX_LENGTH = 255;

    /**
     * Returns the serial number of the device hardware as provided by the producer, if available.
     *
     * @return the serial number of the hardware
     */
    String getSerialNumber();

    /**
     * Returns the software version of the device as provided by the producer, if available.
     *
     * @return the software version
     */
    String getSoftwareVersion();

    /**
     * Returns the user configuration version of the software instance, if available.
     *
     * @return the user configuration version
     */
    String getConfigurationVersion();


}
