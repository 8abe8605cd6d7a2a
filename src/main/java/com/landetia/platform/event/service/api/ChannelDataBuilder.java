package com.landetia.platform.event.service.api;

import com.landetia.platform.validation.ValidationFailedException;

/**
 * Fluent builder: each setter returns the builder so that calls can be chained. Build can fail
 * with ValidationFailedException.
 */
public interface ChannelDataBuilder {

    ChannelDataBuilder href(String href);

    ChannelDataBuilder id(String id);

    ChannelDataBuilder name(String name);

    ChannelDataBuilder description(String description);

    /**
     * Configures the builder with properties defined in an existing ChannelData object.
     * 
     * @param channelData the existing ChannelData object
     * @return the builder
     */
    ChannelDataBuilder channelData(ChannelData channelData);

    ChannelData build() throws ValidationFailedException;
}
