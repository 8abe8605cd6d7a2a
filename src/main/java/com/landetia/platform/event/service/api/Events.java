/*
 * Static entry point for the event-service API, handing out the JSON factory, builders for the
 * event, channel, subscription and trigger types, and the default validators. Each validating
 * builder comes in two overloads: one takes a caller's validator, and the other fetches the
 * matching default through the accessors at the end of the class. The no-argument form therefore
 * behaves as if that default had been passed. Collection builders take no validator at all.
 */
package com.landetia.platform.event.service.api;

/**
 *  Central factory for generation of objects of the event service API.
 *  <p>
 *  Overloads accepting a Validator allow customization.
 */
public class Events {

    /**
     * Returns the EventJsonFactory holder instance, so every call returns the same object.
     */
    public static EventFactory eventFactory() {
        return EventJsonFactory.getInstance();
    }

    /**
     * The three deprecated alert builders, for acknowledge, off and plain alert, keep the same
     * two-overload pattern as the non-deprecated alert builders below.
     */
    @Deprecated
    public static AlertAckEvent.AlertAckEventBuilder alertAckEventBuilder() {
        return new AlertAckEvent.AlertAckEventBuilder(eventValidator());
    }

    @Deprecated
    public static AlertAckEvent.AlertAckEventBuilder alertAckEventBuilder(EventValidator eventValidator) {
        return new AlertAckEvent.AlertAckEventBuilder(eventValidator);
    }

    @Deprecated
    public static AlertOffEvent.AlertOffEventBuilder alertOffEventBuilder() {
        return new AlertOffEvent.AlertOffEventBuilder(eventValidator());
    }

    @Deprecated
    public static AlertOffEvent.AlertOffEventBuilder alertOffEventBuilder(EventValidator eventValidator) {
        return new AlertOffEvent.AlertOffEventBuilder(eventValidator);
    }

    @Deprecated
    public static AlertEvent.AlertEventBuilder alertEventBuilder() {
        return new AlertEvent.AlertEventBuilder(eventValidator());
    }

    @Deprecated
    public static AlertEvent.AlertEventBuilder alertEventBuilder(EventValidator eventValidator) {
        return new AlertEvent.AlertEventBuilder(eventValidator);
    }
    
    /**
     * The validator passed in goes straight to the builder constructor; the no-argument form
     * supplies eventValidator(), which returns the instance from
     * DefaultEventValidator.getInstance.
     */
    public static AlertCreatedEvent.AlertCreatedEventBuilder alertCreatedEventBuilder() {
        return new AlertCreatedEvent.AlertCreatedEventBuilder(eventValidator());
    }
    
    public static AlertCreatedEvent.AlertCreatedEventBuilder alertCreatedEventBuilder(EventValidator eventValidator) {
        return new AlertCreatedEvent.AlertCreatedEventBuilder(eventValidator);
    }
    
    public static AlertInactivatedEvent.AlertInactivatedEventBuilder alertInactivatedEventBuilder() {
        return new AlertInactivatedEvent.AlertInactivatedEventBuilder(eventValidator());
    }
    
    public static AlertInactivatedEvent.AlertInactivatedEventBuilder alertInactivatedEventBuilder(EventValidator eventValidator) {
        return new AlertInactivatedEvent.AlertInactivatedEventBuilder(eventValidator);
    }
    
    public static AlertAcknowledgedEvent.AlertAcknowledgedEventBuilder alertAcknowledgedEventBuilder() {
        return new AlertAcknowledgedEvent.AlertAcknowledgedEventBuilder(eventValidator());
    }

    public static AlertAcknowledgedEvent.AlertAcknowledgedEventBuilder alertAcknowledgedEventBuilder(EventValidator eventValidator) {
        return new AlertAcknowledgedEvent.AlertAcknowledgedEventBuilder(eventValidator);
    }
    
    public static SystemEvent.SystemEventBuilder systemEventBuilder() {
        return new SystemEvent.SystemEventBuilder(eventValidator());
    }

    public static SystemEvent.SystemEventBuilder systemEventBuilder(EventValidator eventValidator) {
        return new SystemEvent.SystemEventBuilder(eventValidator);
    }

    /**
     * Unlike the type-specific builders, these two take an existing event and let
     * DtoEvent.getEventBuilder choose the builder. The one-argument form leaves the choice of
     * validator to DtoEvent instead of calling eventValidator() here.
     */
    public static DtoEventBuilder<DtoEvent, ?> eventBuilder(DtoEvent event, EventValidator eventValidator) {
        return DtoEvent.getEventBuilder(event, eventValidator);
    }

    public static DtoEventBuilder<DtoEvent, ?> eventBuilder(DtoEvent event) {
        return DtoEvent.getEventBuilder(event);
    }

    /**
     * Collection builders are created directly from nested Impl classes and are given no
     * validator.
     */
    public static EventCollectionBuilder eventCollectionBuilder() {
        return new EventCollectionImpl.EventCollectionBuilderImpl();
    }
    
    /**
     * The channel data, subscription and trigger data builders follow the event pattern: they use
     * a caller's validator, or else the default from the matching accessor below.
     */
    public static ChannelDataBuilder channelDataBuilder() {
        return new ChannelDataBuilderImpl(channelDataValidator());
    }

    public static ChannelDataBuilder channelDataBuilder(ChannelDataValidator channelDataValidator) {
        return new ChannelDataBuilderImpl(channelDataValidator);
    }

    public static ChannelDataCollectionBuilder channelDataCollectionBuilder() {
        return new ChannelDataCollectionImpl.ChannelDataCollectionBuilderImpl();
    }
    
    public static SubscriptionBuilder subscriptionBuilder() {
        return new SubscriptionBuilderImpl(subscriptionValidator());
    }

    public static SubscriptionBuilder subscriptionBuilder(SubscriptionValidator subscriptionValidator) {
        return new SubscriptionBuilderImpl(subscriptionValidator);
    }

    public static SubscriptionCollectionBuilder subscriptionCollectionBuilder() {
        return new SubscriptionCollectionImpl.SubscriptionCollectionBuilderImpl();
    }
    
    public static TriggerDataBuilder triggerDataBuilder() {
        return new TriggerDataBuilderImpl(triggerDataValidator());
    }
    
    public static TriggerDataBuilder triggerDataBuilder(TriggerDataValidator triggerDataValidator) {
        return new TriggerDataBuilderImpl(triggerDataValidator);
    }

    public static TriggerDataCollectionBuilder triggerDataCollectionBuilder() {
        return new TriggerDataCollectionImpl.TriggerDataCollectionBuilderImpl();
    }

    /**
     * Each accessor returns the getInstance result of its Default validator class. Every builder
     * overload without a validator parameter, except the collection builders and
     * eventBuilder(DtoEvent), gets its validator from these, so changing a default here changes it
     * for all of those builders.
     */
    public static EventValidator eventValidator() {
        return DefaultEventValidator.getInstance();
    }

    public static SubscriptionValidator subscriptionValidator() {
        return DefaultSubscriptionValidator.getInstance();
    }

    public static TriggerDataValidator triggerDataValidator() {
        return DefaultTriggerDataValidator.getInstance();
    }

    public static ChannelDataValidator channelDataValidator() {
        return DefaultChannelDataValidator.getInstance();
    }
}
