/*
 * Acts as an event-service channel that forwards delivered events into the alert service as they
 * arrive. The caller builds it around a shared EventServiceMigration, then calls subscribe to
 * register it under a fixed subscription id and URI. Each event delivered through send is handed
 * to that migration's sendToAlertService, which picks the alert, off or ack path from the event
 * type.
 */
package com.landetia.platform.alert.service.datamigration;

import com.landetia.platform.event.service.api.AbstractChannel;
import com.landetia.platform.event.service.api.ChannelData;
import com.landetia.platform.event.service.api.ChannelDataBuilder;
import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.event.service.api.EventService;
import com.landetia.platform.event.service.api.Events;
import com.landetia.platform.event.service.api.Subscription;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

/**
 * Event subscription that migrates previous alert store data into the alert service
 */
public class EventServiceSubscriptionMigration extends AbstractChannel {

    private static final Logger logger = LoggerFactory.getLogger(EventServiceSubscriptionMigration.class);

    private final EventServiceMigration migration;

    private static final String CHANNEL_NAME = "Legacy alert migration";
    private static final String SUBSCRIPTION_URI = "eventmigration://subscriptionmigrator";
    private static final String SUBSCRIPTION_ID = "e9ac06acf44311e6be7a7fc00dc9908b";
    private static final String CHANNEL_ID = "3b747ef9f44511e6862a937f4e9c2724";

    public EventServiceSubscriptionMigration(EventServiceMigration migration) {
        // buildChannelData is static because it must run inside the super call, before any
        // instance fields are set.
        super(buildChannelData());
        this.migration = migration;
    }

    /**
     * Subscribe to events on the provided event service
     * @param eventService event service to subscribe to
     */
    public void subscribe(EventService eventService) {

        // Dropping any subscription with the same fixed id first means a repeated subscribe call
        // re-registers under that id.
        unsubscribe(eventService);

        Subscription subscription = Events.subscriptionBuilder()
                .id(SUBSCRIPTION_ID)
                .channel(buildChannelData())
                .name(CHANNEL_NAME)
                .uri(SUBSCRIPTION_URI)
                .build();

        eventService.subscribeEvent(subscription);
    }

    /**
     * Unsubscribe from provided event service
     * @param eventService event service to unsubscribe from
     * @return result of the event service unsubscribe call
     */
    public boolean unsubscribe(EventService eventService) {
        return eventService.unsubscribeEvent(SUBSCRIPTION_ID);
    }

    private static ChannelData buildChannelData() {

        ChannelDataBuilder channelDataBuilder = Events.channelDataBuilder();

        channelDataBuilder
                .id(CHANNEL_ID)
                .name(CHANNEL_NAME);

        return channelDataBuilder.build();
    }

    /**
     * Sends received event to alert service
     */
    public boolean send(DtoEvent event, Subscription subscription) {

        // The Observable from sendToAlertService does nothing until subscribed here; errors are
        // only logged, while waiting lists and error tracking live in the migration.
        migration
                .sendToAlertService(event)
                .subscribe(addedDtoEvent -> {},
                        error -> logger.error("send failed", error));

        // Every event yields true, so a failed send shows only in the error log.
        return true;
    }

    public void validateURI(String uri) {
        // Only the exact URI that subscribe registers is accepted; any other string is rejected.
        if (!uri.equals(SUBSCRIPTION_URI)) {
            throw new IllegalArgumentException("Wanted " + SUBSCRIPTION_URI + ", got: " + uri);
        }
    }

    @Override
    protected DtoEvent format(DtoEvent event, Subscription subscription) {
        // Events pass through unchanged, so send receives the object as delivered.
        return event;
    }
}
