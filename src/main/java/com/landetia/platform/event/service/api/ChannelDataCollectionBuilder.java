/*
 * Accumulates channels one by one, then builds a channel collection.
 */
package com.landetia.platform.event.service.api;

public interface ChannelDataCollectionBuilder {

    ChannelDataCollectionBuilder channel(ChannelData channel);

    ChannelDataCollection build();
}
