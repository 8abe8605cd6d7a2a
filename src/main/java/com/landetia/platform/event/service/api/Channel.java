package com.landetia.platform.event.service.api;

/**
 * The Interface Channel.
 */
public interface Channel {

    /**
     * Gets the channel id
     *
     * @return channel id
     */
    String getId();

    /**
     * Get channel human-friendly label.
     *
     * @return label
     */
    String getName();

    /**
     * Gets the description.
     *
     * @return description
     */
    String getDescription();

    /**
     * Get channel meta data.
     *
     * @return ChannelData
     */
    ChannelData getChannelData();

    /**
     * Sends event to destination represented by the channel.<br/>
     *
     * @param event
     * @param subscription
     *
     * @return true, if succeeds
     */
    boolean send(DtoEvent event, Subscription subscription);

    /**
     * Validate URI.
     *
     * @param uri
     *
     * @throws IllegalArgumentException
     *             :If URI is invalid.
     */
    void validateURI(String uri) throws IllegalArgumentException;
}
