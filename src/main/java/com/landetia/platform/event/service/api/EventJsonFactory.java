/*
 * Converts the event-service value types to JSON on an output stream and back, implementing
 * EventFactory on top of the read, write and configure hooks inherited from AbstractJsonFactory.
 * One shared instance is kept in a lazily created holder and reached through getInstance, which is
 * also what Events.eventFactory returns. The configure override adds interface-to-class
 * registrations after the base setup. Each read method names a concrete class for the inherited
 * reader to build, and each write method passes its value straight to the inherited writer.
 */
package com.landetia.platform.event.service.api;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.landetia.platform.dto.AbstractJsonFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class EventJsonFactory extends AbstractJsonFactory implements EventFactory {

    /**
     * The nested holder class is loaded, and INSTANCE built, only on the first getInstance call;
     * JVM class initialization runs that creation once even when the first calls arrive
     * concurrently.
     */
    private static final class Holder {
        public static final EventJsonFactory INSTANCE = new EventJsonFactory();
    }

    /**
     * Private so that the holder's instance is the only one; callers reach it through getInstance
     * or Events.eventFactory.
     */
    private EventJsonFactory() {

    }

    public static EventJsonFactory getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Runs the base configuration first, then pairs eight interfaces with their implementation
     * classes through registerSubType; EventCollection, EventCollectionImpl and DtoEvent get no
     * pairing here.
     */
    @Override
    protected void configure(ObjectMapper jsonMapper) {
        super.configure(jsonMapper);
        registerSubType(ChannelData.class, ChannelDataImpl.class);
        registerSubType(ChannelDataCollection.class, ChannelDataCollectionImpl.class);
        registerSubType(Subscription.class, SubscriptionImpl.class);
        registerSubType(Filter.class, FilterImpl.class);
        registerSubType(SubscriptionCollection.class, SubscriptionCollectionImpl.class);
        registerSubType(TriggerData.class, TriggerDataImpl.class);
        registerSubType(TriggerOutputEvent.class, TriggerOutputEventImpl.class);
        registerSubType(TriggerDataCollection.class, TriggerDataCollectionImpl.class);
    }

    /**
     * Every write method hands its argument to the inherited write unchanged; the interface type
     * in the signature only limits what callers may pass.
     */
    @Override
    public void writeEventCollection(EventCollection events, OutputStream outputStream) throws IOException {
        write(events, outputStream);
    }

    /**
     * Asks the inherited reader for an EventCollectionImpl and returns it typed as the
     * EventCollection interface.
     */
    @Override
    public EventCollection readEventCollection(InputStream inputStream) throws IOException {
        return read(EventCollectionImpl.class, inputStream);
    }

    @Override
    public void writeEvent(DtoEvent event, OutputStream outputStream) throws IOException {
        write(event, outputStream);
    }

    /**
     * Unlike the other readers, this one asks for the DtoEvent type itself rather than an Impl
     * class, so which class gets built is left to how DtoEvent and the mapper resolve it.
     */
    @Override
    public DtoEvent readEvent(InputStream inputStream) throws IOException {
        return read(DtoEvent.class, inputStream);
    }

    @Override
    public void writeChannelDataCollection(ChannelDataCollection channels, OutputStream outputStream) throws IOException {
        write(channels, outputStream);
    }

    @Override
    public ChannelDataCollection readChannelDataCollection(InputStream inputStream) throws IOException {
        return read(ChannelDataCollectionImpl.class, inputStream);
    }
    
    @Override
    public void writeChannelData(ChannelData channel, OutputStream outputStream) throws IOException {
        write(channel, outputStream);
    }

    @Override
    public ChannelData readChannelData(InputStream inputStream) throws IOException {
        return read(ChannelDataImpl.class, inputStream);
    }
    
    @Override
    public void writeSubscriptionCollection(SubscriptionCollection subscriptions, OutputStream outputStream)
            throws IOException {
        write(subscriptions, outputStream);
    }

    @Override
    public SubscriptionCollection readSubscriptionCollection(InputStream inputStream) throws IOException {
        return read(SubscriptionCollectionImpl.class, inputStream);
    }
    
    @Override
    public void writeSubscription(Subscription subscription, OutputStream outputStream) throws IOException {
        write(subscription, outputStream);
    }

    @Override
    public Subscription readSubscription(InputStream inputStream) throws IOException {
        return read(SubscriptionImpl.class, inputStream);
    }

    @Override
    public void writeTriggerDataCollection(TriggerDataCollection triggers, OutputStream outputStream) throws IOException {
        write(triggers, outputStream);
    }

    @Override
    public TriggerDataCollection readTriggerDataCollection(InputStream inputStream) throws IOException {
        return read(TriggerDataCollectionImpl.class, inputStream);
    }
    
    @Override
    public void writeTriggerData(TriggerData trigger, OutputStream outputStream) throws IOException {
        write(trigger, outputStream);
    }

    /**
     * Last of the matching pairs: TriggerData goes out through the generic writer and comes back
     * as TriggerDataImpl, the same class that configure registers for TriggerData.
     */
    @Override
    public TriggerData readTriggerData(InputStream inputStream) throws IOException {
        return read(TriggerDataImpl.class, inputStream);
    }
}
