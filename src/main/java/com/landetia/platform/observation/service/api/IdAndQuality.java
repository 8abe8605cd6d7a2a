package com.landetia.platform.observation.service.api;

/**
 * A measurement seen by its id and quality, whatever its value type.
 */
public interface IdAndQuality {

    /**
     * Measurements.getMeasurement calls equals on this id, so it must not be null.
     */
    String getId();

    Quality getQuality();

}
