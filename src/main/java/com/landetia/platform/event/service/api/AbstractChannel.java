package com.landetia.platform.event.service.api;

/**
 * Base class for channels: the id, name and description of the channel come from its channel data.
 *
 * @param <T> the representation an event is formatted to before it is sent.
 */
public abstract class AbstractChannel<T> implements Channel {

    /**
     * Fixed at construction; getId, getName and getDescription read through to it on every call.
     */
    private final ChannelData channelData;

    /**
     * Constructor
     *
     * @param channelData Channel data representing the channel
     */
    protected AbstractChannel(final ChannelData channelData) {
        // Null is not rejected here; it surfaces as NullPointerException on the first accessor
        // call.
        this.channelData = channelData;
    }

    @Override
    public String getId() {
        return channelData.getId();
    }

    @Override
    public String getName() {
        return channelData.getName();
    }

    @Override
    public String getDescription() {
        return channelData.getDescription();
    }

    @Override
    public ChannelData getChannelData() {
        return channelData;
    }

    /**
     * Formats the event to the representation sent for the given subscription.
     *
     * @param event        the event to send.
     * @param subscription the subscription the event is sent to.
     * @return the formatted representation.
     */
    protected abstract T format(DtoEvent event, Subscription subscription);
}
