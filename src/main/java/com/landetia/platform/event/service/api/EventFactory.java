package com.landetia.platform.event.service.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Simple utility interface for marshalling Event and TriggerData domain objects into output streams.
 * <p/>
 * Use this in cases where an Application Service cannot otherwise manipulate the type or serializer of the output,
 * For example in HTTP resource servers emitting application/json, or a data export writing a streaming file format.
 */
public interface EventFactory {
    /**
     * Each write method emits one value to the given stream and each read method parses one value
     * of the paired type back; both report stream or format failures as IOException.
     */
    void writeEventCollection(EventCollection events, OutputStream outputStream) throws IOException;
    EventCollection readEventCollection(InputStream inputStream) throws IOException;

    /**
     * A single event travels as a DtoEvent, while collections use their own wrapper types, so
     * reading a bare event and reading a collection are separate calls that are not
     * interchangeable.
     */
    void writeEvent(DtoEvent event, OutputStream outputStream) throws IOException;
    DtoEvent readEvent(InputStream inputStream) throws IOException;

    void writeChannelDataCollection(ChannelDataCollection channels, OutputStream outputStream) throws IOException;
    ChannelDataCollection readChannelDataCollection(InputStream inputStream) throws IOException;

    void writeChannelData(ChannelData channel, OutputStream outputStream) throws IOException;
    ChannelData readChannelData(InputStream inputStream) throws IOException;

    void writeSubscriptionCollection(SubscriptionCollection subscriptions, OutputStream outputStream) throws IOException;
    SubscriptionCollection readSubscriptionCollection(InputStream inputStream) throws IOException;

    void writeSubscription(Subscription subscription, OutputStream outputStream) throws IOException;
    Subscription readSubscription(InputStream inputStream) throws IOException;

    void writeTriggerDataCollection(TriggerDataCollection triggers, OutputStream outputStream) throws IOException;
    TriggerDataCollection readTriggerDataCollection(InputStream inputStream) throws IOException;

    /**
     * TriggerData is also nested inside Filter, so a change in its format affects filters and
     * subscriptions as well as standalone trigger documents.
     */
    void writeTriggerData(TriggerData trigger, OutputStream outputStream) throws IOException;
    TriggerData readTriggerData(InputStream inputStream) throws IOException;
}
