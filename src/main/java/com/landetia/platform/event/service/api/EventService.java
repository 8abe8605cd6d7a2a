package com.landetia.platform.event.service.api;

import com.landetia.platform.data.pagination.request.OffsetPaginationRequest;
import com.landetia.platform.data.pagination.request.SliceOffsetPaginationRequest;
import com.landetia.platform.data.pagination.response.OffsetPaginationResponse;
import com.landetia.platform.data.pagination.response.SliceOffsetPaginationResponse;
import com.landetia.platform.event.data.EventQueryFilter;
import com.landetia.platform.event.housekeeping.api.EventHousekeepingRunner;
import com.landetia.platform.housekeeping.api.EmptyHousekeepingStatusInfo;
import com.landetia.platform.housekeeping.api.HousekeepingJob;
import com.landetia.platform.housekeeping.api.HousekeepingStatusInfo;
import com.landetia.platform.housekeeping.api.HousekeepingSubscriber;

import java.util.List;

/**
 * Interface for Event Service API. This is exposed by Event Service implementation. <br/>
 * 
 */
public interface EventService {

    /**
     * Adds new Event to the Event Service. Post Condition: event id of Event may be changed by server
     * 
     * @param event
     *            Event to be added
     * @return added Event with assigned id
     */
    DtoEvent postEvent(DtoEvent event);

    /**
     * Retrieve Event with given event id.
     * 
     * @param eventId
     *            Id of Event to be retrieved
     * @return Event with given eventId, or null if not found
     */
    DtoEvent getEvent(String eventId);

    /**
     * Retrieve list of Events based on filter criteria.
     * 
     * @param filter
     *            filters Events to be retrieved
     * @return list of filtered events
     */
    SliceOffsetPaginationResponse<DtoEvent> getEvents(SliceOffsetPaginationRequest<DtoEvent> filter);

    /**
     * Retrieve list of Events based on filter criteria.
     *
     * @param filter
     *            filters Events to be retrieved
     * @param eventFilter
     *            filters Event to be retrieved
     * @return list of filtered events
     */
    SliceOffsetPaginationResponse<DtoEvent> getEvents(SliceOffsetPaginationRequest<DtoEvent> filter,
            EventQueryFilter eventFilter);

    /**
     * Adds a new subscription to receive events.
     * 
     * @param subscription
     *            Subscription to be created.
     * @return Subscription created. If state of Subscription was Active (default), the service is ready to receive
     *         events immediately. If state of Subscription was Pending, event capability of the client must be verified
     *         in order to actually activate subscription and begin to receive events.
     */
    Subscription subscribeEvent(Subscription subscription);

    /**
     * Unsubscribes an existing subscription for events.
     * 
     * @param subscriptionId
     *            Id of the subscription to be cancelled.
     * @return Subscription removal status. true if subscription was found and is removed. false otherwise
     */
    boolean unsubscribeEvent(String subscriptionId);

    /**
     * Retrieves a Subscription from the service.
     * 
     * @param id
     *            subscription id.
     * @return subscription, or null if not found.
     */
    Subscription getSubscription(String id);

    /**
     * Retrieves list of Subscriptions based on filter criteria.
     * 
     * @param filter
     *            filters subscription to be retrieved
     * @return list of filtered subscriptions
     */
    OffsetPaginationResponse<Subscription> getSubscriptions(OffsetPaginationRequest<Subscription> filter);

    /**
     * Register data identifying a trigger to Event Service's state data base.
     * 
     * @param triggerData
     *            information identifying a trigger
     * @return trigger data. An id can be assigned by data base.
     */
    TriggerData registerTriggerData(TriggerData triggerData);

    /**
     * Fetch all TriggerData matching to given filter.
     * 
     * @param filter
     *            filters trigger data to be retrieved
     * @return list of trigger data
     */
    OffsetPaginationResponse<TriggerData> getTriggerData(OffsetPaginationRequest<TriggerData> filter);

    /**
     * Get TriggerData matching to given trigger id.
     * 
     * @param id
     *            trigger id
     * @return trigger data, or null if not found
     */
    TriggerData getTriggerData(String id);

    /**
     * Get channel meta data of registered channels by the events service.
     *
     * @return List<ChannelData>
     */
    List<ChannelData> getChannelData();

    /**
     * Construct a HousekeepingJob to run the housekeeping.
     *
     * @param eventQueryFilter
     *            Parameters for deleting the old events.
     * @param subscriber
     *            Housekeeping subscriber.
     * @return HousekeepingJob.
     */
    HousekeepingJob<EmptyHousekeepingStatusInfo> getHousekeepingJob(EventQueryFilter eventQueryFilter,
            HousekeepingSubscriber<EmptyHousekeepingStatusInfo> subscriber);

    /**
     * Constructs a HousekeepingJob to run the housekeeping and sets housekeeping runner.
     *
     * @param eventQueryFilter
     *            Parameters for deleting the old events.
     * @param subscriber
     *            Housekeeping subscriber.
     * @param runner
     *            housekeeping runner.
     * @param <T>
     *            the generic type of status info.
     *
     * @return HousekeepingJob.
     */
    <T extends HousekeepingStatusInfo> HousekeepingJob<T> getHousekeepingJob(EventQueryFilter eventQueryFilter,
            HousekeepingSubscriber<T> subscriber, EventHousekeepingRunner<T> runner);
}
