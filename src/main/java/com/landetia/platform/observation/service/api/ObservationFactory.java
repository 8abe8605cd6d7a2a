package com.landetia.platform.observation.service.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads and writes observations as byte streams; the format is left to the implementation.
 */
public interface ObservationFactory {

    /**
     * Pairs with readObservation: what one writes, the other is expected to read back.
     */
    void writeObservation(Observation observation, OutputStream outputStream) throws IOException;

    Observation readObservation(InputStream inputStream) throws IOException;

}
