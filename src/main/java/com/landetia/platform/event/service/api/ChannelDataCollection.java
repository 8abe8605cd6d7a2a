package com.landetia.platform.event.service.api;

import java.io.Serializable;

/**
 * Common interface for channel data collections referenced by event collection objects.
 * 
 */
public interface ChannelDataCollection extends Iterable<ChannelData>, Serializable {

    /**
     * size returns the number of channels, and isEmpty is true when it is zero.
     */
    int size();
    boolean isEmpty();
}
