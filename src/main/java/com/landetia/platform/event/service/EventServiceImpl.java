/*
 * Validates, stores and dispatches events, and keeps subscriptions and trigger data in their
 * repositories. Each subscription is paired with an observer that is registered with the event
 * manager and delivers through its channel on a shared scheduler. A posted event runs through
 * checkEventValidity, which covers null, the validator bundle, alert references and trigger data,
 * and gets a time-based id if it has none. It is then checked for a duplicate id under eventLock,
 * persisted if serializable, and finally posted to the event manager. Subscriptions are validated,
 * registered and then persisted, and the registration is undone when persisting fails. start()
 * rebuilds the observers from the stored subscriptions, and stop() removes them and shuts the
 * scheduler down.
 */
package com.landetia.platform.event.service;

import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.landetia.platform.data.pagination.request.OffsetPaginationRequest;
import com.landetia.platform.data.pagination.request.OffsetPaginationRequestBuilder;
import com.landetia.platform.data.pagination.request.SliceOffsetPaginationRequest;
import com.landetia.platform.data.pagination.response.OffsetPaginationResponse;
import com.landetia.platform.data.pagination.response.SliceOffsetPaginationResponse;
import com.landetia.platform.event.EventManager;
import com.landetia.platform.event.data.EventQueryFilter;
import com.landetia.platform.event.data.EventRepository;
import com.landetia.platform.event.data.SubscriptionRepository;
import com.landetia.platform.event.data.TriggerRepository;
import com.landetia.platform.event.housekeeping.EventHousekeepingTaskImpl;
import com.landetia.platform.event.housekeeping.api.EventHousekeepingRunner;
import com.landetia.platform.event.service.api.AlertAckEvent;
import com.landetia.platform.event.service.api.AlertEvent;
import com.landetia.platform.event.service.api.AlertOffEvent;
import com.landetia.platform.event.service.api.Channel;
import com.landetia.platform.event.service.api.ChannelData;
import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.event.service.api.DtoEventBuilder;
import com.landetia.platform.event.service.api.EventService;
import com.landetia.platform.event.service.api.Events;
import com.landetia.platform.event.service.api.Filter;
import com.landetia.platform.event.service.api.Subscription;
import com.landetia.platform.event.service.api.SubscriptionBuilder;
import com.landetia.platform.event.service.api.TriggerData;
import com.landetia.platform.event.service.api.TriggerOutputEvent;
import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.exception.ServiceException;
import com.landetia.platform.exception.ServiceExceptionCode;
import com.landetia.platform.housekeeping.api.EmptyHousekeepingStatusInfo;
import com.landetia.platform.housekeeping.api.HousekeepingJob;
import com.landetia.platform.housekeeping.api.HousekeepingStatusInfo;
import com.landetia.platform.housekeeping.api.HousekeepingSubscriber;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.services.common.AbstractPageLimitedService;
import com.landetia.platform.util.IdUtils;
import com.landetia.platform.util.StringUtils;
import com.landetia.platform.validation.ValidationFailedException;
import com.landetia.platform.validation.ValidationResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

/**
 * Standard implementation of the Event Service.
 */
public class EventServiceImpl extends AbstractPageLimitedService implements EventService {

	/**
	 * Static so that the static logAndThrowServiceException and the static validation helpers can
	 * log through it.
	 */
	private static final Logger logger = LoggerFactory.getLogger(EventServiceImpl.class.getName());

	private final EventRepository eventRepository;
	private final SubscriptionRepository subscriptionRepository;
	private final TriggerRepository triggerRepository;

	private final EventManager eventManager;
	/**
	 * Pairs each registered subscription with its observer, so unsubscribing and stop() can
	 * unregister that observer from the event manager; reads and writes go through synchronized
	 * (subscriptionMap).
	 */
	private final Map<Subscription, EventSubscriptionObserver> subscriptionMap;
	/**
	 * Filled once in the constructor and keyed by channel id; only read afterwards, and every
	 * value is a non-null channel with non-null channel data.
	 */
	private final Map<String, Channel> channelMap;

	private final EventValidatorBundle validatorBundle;

	/* The scheduler used by the subscription observers. */
	private final ScheduledExecutorService scheduler;

	private static final int SCHEDULER_THREAD_POOL_SIZE = 10;
	private static final int SCHEDULER_SHUTDOWN_TIMEOUT_SECONDS = 10;
	private static final String SCHEDULER_THREAD_NAME_FORMAT =
			"event-service-scheduled-executor-%d";

	// Serializes the duplicate check and persisting of posted events.
	private final Object eventLock = new Object();
	// Used to deliver a chunk of safe behaviour for modifying the list of subscriptions.
	private final Object subscriptionLock = new Object();

	/**
	 * Any null repository, event manager or validator bundle is rejected with
	 * IllegalArgumentException; a null channel list is accepted and leaves channelMap empty.
	 */
	@Inject
	public EventServiceImpl(EventRepository eventRepository,
			SubscriptionRepository subscriptionRepository,
			TriggerRepository triggerRepository,
			EventManager eventManager,
			List<Channel> channels,
			EventValidatorBundle validatorBundle,
			int pageLimit) {

		if (eventRepository == null) {
			throw new IllegalArgumentException("EventRepository is null");
		}

		if (subscriptionRepository == null) {
			throw new IllegalArgumentException("SubscriptionRepository is null");
		}

		if (triggerRepository == null) {
			throw new IllegalArgumentException("TriggerRepository is null");
		}

		if (eventManager == null) {
			throw new IllegalArgumentException("EventManager is null");
		}

		if (validatorBundle == null) {
			throw new IllegalArgumentException("EventValidatorBundle is null");
		}

		this.eventRepository = eventRepository;
		this.subscriptionRepository = subscriptionRepository;
		this.triggerRepository = triggerRepository;

		this.eventManager = eventManager;
		this.validatorBundle = validatorBundle;

		this.subscriptionMap = new HashMap<>();
		this.channelMap = new HashMap<>();

		// Up to 10 pooled threads, named "event-service-scheduled-executor-" followed by a
		// counter, shared by every subscription observer this service creates.
		this.scheduler = Executors.newScheduledThreadPool(
				SCHEDULER_THREAD_POOL_SIZE,
			new ThreadFactoryBuilder().setNameFormat(SCHEDULER_THREAD_NAME_FORMAT).build());

		// The page limit is what checkAndFilterEventPaginationRequest later hands to
		// getValidatedRequest for event queries.
		setPageLimit(pageLimit);

		// Runs last, so an invalid channel throws only after all other fields are set, which
		// aborts construction of the whole service.
		mapChannels(channels);
	}

	@Inject
	public EventServiceImpl(EventRepository eventRepository,
						SubscriptionRepository subscriptionRepository,
						TriggerRepository triggerRepository,
						EventManager eventManager,
						List<Channel> channels,
						EventValidatorBundle validatorBundle) {
		// Same as the main constructor, using DEFAULT_PAGE_LIMIT as the page limit.
		this(eventRepository, subscriptionRepository, triggerRepository,
				eventManager, channels, validatorBundle, DEFAULT_PAGE_LIMIT);
	}

	private void mapChannels(List<Channel> channels) {
		if (channels == null) {
			// Empty list of channels is allowed.
			return;
		}

		for (Channel channel : channels) {
			// A channel is rejected when it is null, has a blank id or has no channel data; one
			// bad entry fails the whole list.
			if (channel == null ||
				StringUtils.isBlank(channel.getId()) ||
				channel.getChannelData() == null) {

				String message = "Channel is invalid.";
				logger.error(message);
				throw new IllegalArgumentException(message);
			}

			// A later channel with the same id replaces the earlier one in the map.
			channelMap.put(channel.getId(), channel);
		}
	}

	/**
	 *  Starts the service and registers the subscriptions.
	 */
	@PostConstruct
	public void start() {

		// Stored subscriptions whose channel is unknown have already been skipped, so the
		// registration below will not fail on a missing channel.
		List<Subscription> subscriptions = readSubscriptions();

		for (Subscription subscription : subscriptions) {
			registerSubscriptionObserver(subscription);
		}
	}

	/**
	 *  Cleans up the subscriptions of this service.
	 * @throws InterruptedException
	 */
	@PreDestroy
	public void stop() throws InterruptedException {

		// Iterates over a copy, because unregistering removes entries from the map.
		for (Subscription subscription : new ArrayList<>(subscriptionMap.keySet())) {
			// Each observer is unregistered from the event manager before the scheduler stops, so
			// no new deliveries are scheduled while it drains.
			unregisterSubscriptionObserver(subscription);
		}

		// Waits for pending delivery tasks to finish before exiting.
		scheduler.shutdown();
		// Blocks up to 10 seconds; tasks still running after that are interrupted by shutdownNow.
		scheduler.awaitTermination(
				SCHEDULER_SHUTDOWN_TIMEOUT_SECONDS, TimeUnit.SECONDS);

		if (!scheduler.isTerminated()) {
			scheduler.shutdownNow();
		}
	}

	/**
	 * Validation and storage failures propagate to the caller, while a failure in dispatching is
	 * only logged, so the event stays persisted and is returned anyway.
	 */
	@Override
	public DtoEvent postEvent(DtoEvent event) {

		// Returns the stored event, which may carry a generated id, so dispatch and the caller see
		// the same object the repository holds.
		DtoEvent returnEvent = postEventWithoutDispatch(event);

		// Uses the same predicate as persisting; an event that is not DTO-serializable is neither
		// stored nor dispatched.
		if (isToBeDispatched(returnEvent)) {
			try {
				eventManager.post(returnEvent);
			}
			catch (Exception ex) {
				logger.warn("Posting received event failed.", ex);
			}
		}

		return returnEvent;
	}

	/* Validates and persists the event without dispatching it. */
	private DtoEvent postEventWithoutDispatch(DtoEvent event) {

		// Returns a new event when the id was blank, so the id read next is never blank.
		event = checkEventValidity(event);
		String id = event.getId();

		/* Locks the actual implementation of the process
		 * to prevent the successful posting of two events
		 * that have the same ID.
		 */
		synchronized (eventLock) {

			// Both the lookup and the persist happen under eventLock, so two concurrent posts with
			// the same id cannot both pass this check in this service instance.
			if (getEvent(id) != null) {
				String message = "Event " + id + " already exists in repository.";
				logAndThrowServiceException(
						ServiceExceptionCode.EVENT_ALREADY_EXISTS, message);
			}

			// Non-serializable events come back unchanged and are not stored; a later getEvent for
			// their id returns null.
			if (isToBePersisted(event)) {
				return eventRepository.persist(event);
			}
			else {
				return event;
			}
		}
	}

	private static boolean isToBePersisted(DtoEvent event) {
		return DtoEvent.isDtoSerializableEvent(event);
	}

	private static boolean isToBeDispatched(DtoEvent event) {
		return DtoEvent.isDtoSerializableEvent(event);
	}

	/**
	 * A null or blank id returns null without querying the repository, and so does an id that is
	 * not found.
	 */
	@Override
	public DtoEvent getEvent(String id) {

		if (StringUtils.isBlank(id)) {
			return null;
		}

		Optional<DtoEvent> lookup = eventRepository.find(id);

		return lookup.orElse(null);
	}

	@Override
	public SliceOffsetPaginationResponse<DtoEvent> getEvents
			(SliceOffsetPaginationRequest<DtoEvent> request) {

		SliceOffsetPaginationResponse<DtoEvent> response = null;

		// The request returned by getValidatedRequest, not the caller's request, is what reaches
		// the repository.
		SliceOffsetPaginationRequest<DtoEvent> validatedRequest =
				checkAndFilterEventPaginationRequest(request);

		try {
			response = eventRepository.find(validatedRequest);
		}
		catch (IllegalArgumentException ex) {
			// An IllegalArgumentException from the repository becomes a ServiceException with the
			// offset-too-big code; because this helper always throws, a null response is never
			// returned from here.
			logAndThrowServiceException(
					ServiceExceptionCode.EVENT_PAGINATION_REQUEST_OFFSET_TOO_BIG, ex.getMessage());
		}

		return response;
	}

	@Override
	public SliceOffsetPaginationResponse<DtoEvent> getEvents
			(SliceOffsetPaginationRequest<DtoEvent> request, EventQueryFilter filter) {

		SliceOffsetPaginationResponse<DtoEvent> response = null;

		SliceOffsetPaginationRequest<DtoEvent> validatedRequest =
				checkAndFilterEventPaginationRequest(request);

		// Only guards against a null filter; the filter itself goes to the repository unchanged.
		checkAndFilterEventQueryFilter(filter);

		try {
			response = eventRepository.find(validatedRequest, filter);
		}
		catch (IllegalArgumentException ex) {
			logAndThrowServiceException(
					ServiceExceptionCode.EVENT_PAGINATION_REQUEST_OFFSET_TOO_BIG, ex.getMessage());
		}

		return response;
	}

	/**
	 * The observer is registered before persisting; if persisting throws DataAccessException the
	 * observer is removed again and the exception is rethrown, so no observer is left for a
	 * subscription that was not stored.
	 */
	@Override
	public Subscription subscribeEvent(Subscription subscription) {

		Subscription persisted;
		
		synchronized (subscriptionLock) {
			// The returned copy carries the final id, whether given or generated, and that copy is
			// what gets registered and persisted.
			subscription = checkSubscriptionValidity(subscription);

			registerSubscriptionObserver(subscription);

			try {
				persisted = subscriptionRepository.persist(subscription);
			} catch (DataAccessException ex) {
				unregisterSubscriptionObserver(subscription);
				throw ex;
			}
		}

		return persisted;
	}

	/**
	 * The reverse order of subscribeEvent: unregister first, then delete, and re-register if the
	 * delete throws DataAccessException.
	 */
	@Override
	public boolean unsubscribeEvent(String id) {

		boolean removed;

		synchronized (subscriptionLock) {
			Subscription subscription = getSubscription(id);

			if (subscription != null) {
				unregisterSubscriptionObserver(subscription);

				try {
					subscriptionRepository.delete(id);
				} catch (DataAccessException ex) {
					registerSubscriptionObserver(subscription);
					throw ex;
				}
			}

			// False when no subscription exists for the id, including a null or blank id; in that
			// case nothing changes.
			removed = (subscription != null);
		}

		return removed;
	}

	@Override
	public Subscription getSubscription(String id) {

		if (StringUtils.isBlank(id)) {
			return null;
		}

		Optional<Subscription> lookup = subscriptionRepository.find(id);

		return lookup.orElse(null);
	}

	@Override
	public OffsetPaginationResponse<Subscription> getSubscriptions
			(OffsetPaginationRequest<Subscription> request) {

		OffsetPaginationResponse<Subscription> response = null;

		// Only a null check is made; the request reaches the repository as given, without applying
		// the page limit.
		checkAndFilterSubscriptionPaginationRequest(request);

		try {
			response = subscriptionRepository.find(request);
		}
		catch (IllegalArgumentException ex) {
			logAndThrowServiceException(
					ServiceExceptionCode.SUBSCRIPTION_PAGINATION_REQUEST_OFFSET_TOO_BIG,
					ex.getMessage());
		}

		return response;
	}

	/**
	 * A trigger that fails validation throws ValidationFailedException; an existing id throws
	 * IllegalStateException rather than a ServiceException.
	 */
	@Override
	public TriggerData registerTriggerData(TriggerData triggerData) {

		checkTriggerValidity(triggerData);

		String id = triggerData.getId();

		// A blank id makes getTriggerData return null, so the duplicate check only applies to
		// triggers that carry an id.
		if (getTriggerData(id) != null) {
			reportAnIllegalStateException("A trigger with this id exists already.");
		}

		return triggerRepository.persist(triggerData);
	}

	@Override
	public TriggerData getTriggerData(String id) {

		if (StringUtils.isBlank(id)) {
			return null;
		}

		Optional<TriggerData> lookup = triggerRepository.find(id);

		return lookup.orElse(null);
	}

	@Override
	public OffsetPaginationResponse<TriggerData> getTriggerData
			(OffsetPaginationRequest<TriggerData> request) {

		OffsetPaginationResponse<TriggerData> response = null;

		checkAndFilterTriggerDataPaginationRequest(request);

		try {
			response = triggerRepository.find(request);
		}
		catch (IllegalArgumentException ex) {
			logAndThrowServiceException(
					ServiceExceptionCode.TRIGGER_PAGINATION_REQUEST_OFFSET_TOO_BIG, ex.getMessage());
		}

		return response;
	}

	/**
	 * Returns a new list on each call; its order follows HashMap iteration and is not fixed.
	 */
	@Override
	public List<ChannelData> getChannelData() {

		List<ChannelData> list = new ArrayList<>(channelMap.size());

		for (Channel channel : channelMap.values()) {
			list.add(channel.getChannelData());
		}

		return list;
	}

	/**
	 * Validates the event; a null event is reported as an illegal argument.
	 */
	private DtoEvent checkEventValidity(DtoEvent event) {

		// Order matters: the null check comes first so that the validator and the later checks
		// never receive null.
		filterAndReportNullEvent(event);

		ValidationResponse response = validatorBundle.validateEvent(event);

		checkAndReportAValidationFailedException(
				"Invalid event", response);

		// Runs before the id is generated, because it only needs the referenced alert id, not the
		// event's own id.
		validateIfAlert(event);

		TriggerData triggerData = event.getTrigger();
		if (triggerData != null) {
			validateTriggerData(event, triggerData);
		}

		// Returns new event with generated Id if event has no Id.
		if (StringUtils.isBlank(event.getId())) {

			DtoEventBuilder<DtoEvent, ?> builder = Events.eventBuilder(event);
			// The builder starts from the event's own data and only replaces the id with a new
			// time-based UUID.
			event = builder.dtoEvent(event).id(IdUtils.timeBasedUuid()).build();
		}

		return event;
	}

	/**
	 * Specific event validation: alert related logic e.g. checking that
	 * if events (alert acks and turn-offs) reference an alert, that the
	 * reference alert is, in fact, an alert.
	 *
	 * @param event
	 */
	private void validateIfAlert(DtoEvent event) {

		String alertId = getAlertId(event);

		// A missing referenced event also fails, since getEvent returns null and null is not an
		// AlertEvent; for example, an acknowledgement whose alert id is blank or unknown is
		// rejected with EVENT_REFERENCING_NON_ALERT.
		if (alertId != null && !(getEvent(alertId) instanceof AlertEvent)) {

			logAndThrowServiceException(
					ServiceExceptionCode.EVENT_REFERENCING_NON_ALERT,
					"A reference event should be an alert event.");
		}
	}

	/**
	 * Returns the referenced alert id, or null if the event references no alert.
	 */
	private static String getAlertId(DtoEvent event) {

		// Events other than acknowledgements and alert-offs yield null, which makes
		// validateIfAlert skip its check.
		String result = null;

		if (event instanceof AlertAckEvent) {
			AlertAckEvent acknowledgement = (AlertAckEvent) event;
			result = acknowledgement.getAlertId();
		}
		else if (event instanceof AlertOffEvent) {
			AlertOffEvent alertOff = (AlertOffEvent) event;
			result = alertOff.getAlertId();
		}

		return result;
	}

	/*  This method resides here instead of a seperate trigger data validator, because
	 *  the ability to check against the repositories requires the service context. */
	private void validateTriggerData(DtoEvent event, TriggerData triggerData) {

		// Exactly one path applies: a non-blank id must resolve to a stored trigger, and without
		// an id the embedded data must carry an href.
		String triggerId = triggerData.getId();

		// 1) Checks, that if trigger is given by the id that it is available.
		if (!StringUtils.isBlank(triggerId)) {

			TriggerData existingTriggerData = getTriggerData(triggerId);

			if (existingTriggerData == null) {

				logAndThrowServiceException(
						ServiceExceptionCode.EVENT_TRIGGER_ID_NOT_FOUND,
						"Event has an unknown trigger id.");
			}
			else {
				// Checked against the stored trigger, not against the embedded data sent with the
				// event.
				validateTriggerOutputEvents(event, existingTriggerData);
			}
		}
		// 2) If no id is given, the "embedded" data must have an href.
		else if (StringUtils.isBlank(triggerData.getHref())) {

			logAndThrowServiceException(
					ServiceExceptionCode.EVENT_MISSING_TRIGGER_ID_AND_HREF,
					"Event.triggerData is missing both id and href.");
		}
	}

	/**
	 * An empty output list lets any event name this trigger.
	 */
	private static void validateTriggerOutputEvents(DtoEvent event, TriggerData existingTriggerData) {

		List<TriggerOutputEvent> existingTriggerOutputEvents =
				existingTriggerData.getOutputEvents();

		// 1.1) If the trigger has defined one or more target output events,
		// the event code and event type must be among one of those.
		if (existingTriggerOutputEvents.size() > 0) {

			String code = event.getCode();
			String type = event.getDtoTypeName();

			// For example, outputs [(code "A", type "X")] and an event with code "A" and DTO type
			// "Y" find no match, so the event is rejected with EVENT_NOT_OUTPUT_FROM_TRIGGER.
			if (!hasMatchingTriggerEvents(existingTriggerOutputEvents, code, type)) {

				logAndThrowServiceException(
						ServiceExceptionCode.EVENT_NOT_OUTPUT_FROM_TRIGGER,
						"Event is not included in the event list of its trigger.");
			}
		}
	}

	private static boolean hasMatchingTriggerEvents
			(List<TriggerOutputEvent> existingTriggerOutputEvents, String code, String type) {

		// Null entries are skipped; a match needs both the code and the type to be equal to the
		// event's.
		for (TriggerOutputEvent triggerOutputEvent : existingTriggerOutputEvents) {
			if (triggerOutputEvent != null) {
				String outputEventCode = triggerOutputEvent.getCode();
				String outputEventType = triggerOutputEvent.getType();

				if (outputEventCode.equals(code) && outputEventType.equals(type)) {
					return true;
				}
			}
		}

		return false;
	}

	private TriggerData checkTriggerValidity(TriggerData triggerData)
			throws ValidationFailedException {

		// A null trigger throws IllegalArgumentException; an invalid one throws
		// ValidationFailedException carrying the validator's response.
		filterAndReportNullTriggerData(triggerData);

		ValidationResponse response = validatorBundle.validateTriggerData(triggerData);

		checkAndReportAValidationFailedException("Invalid trigger data", response);

		return triggerData;
	}

	private Subscription checkSubscriptionValidity(Subscription subscription) {

		return checkSubscriptionValidity(subscription, false);
	}

	/**
	 * isInitialising is true only for subscriptions read back from the repository, which must
	 * already have an id and are not checked for duplicates.
	 */
	private Subscription checkSubscriptionValidity(Subscription subscription, boolean isInitialising) {
		/* Null guards. */
		filterAndReportNullSubscription(subscription);

		ValidationResponse response = validatorBundle.validateSubscription(subscription);

		checkAndReportAValidationFailedException("Invalid subscription", response);

		// Read before the channel check because checkSubscriptionChannel stamps this id onto the
		// copy it returns.
		String subscriptionId = checkSubscriptionId(subscription, isInitialising);

		checkSubscriptionTrigger(subscription);

		// Verifying the channel also creates a subscription with an updated ID.
		return checkSubscriptionChannel(subscription, subscriptionId);
	}

	/**
	 * A missing channel or channel id throws IllegalArgumentException; an unknown channel id or a
	 * URI that the channel refuses throws ServiceException.
	 */
	private Subscription checkSubscriptionChannel(Subscription subscription, String subscriptionId) {

		ChannelData channelData = subscription.getChannel();

		if (channelData == null || channelData.getId() == null) {

			String message = "The subscription channel is not defined.";
			logger.error(message);
			throw new IllegalArgumentException(message);
		}

		String channelId = channelData.getId();

		if (!channelMap.containsKey(channelId)) {

			logAndThrowServiceException(
					ServiceExceptionCode.SUBSCRIPTION_CHANNEL_ID_NOT_FOUND,
					"The subscription refers to an unknown channel.");
		}
		Channel channel = channelMap.get(channelId);

		// Attempts to validate the endpoints of the channel.
		if (channel != null) {

			List<String> subscriptionURIs = subscription.getURIs();
			for (String uri : subscriptionURIs) {
				try {
					// Each URI of the subscription is checked by its own channel; the first
					// refusal aborts with that channel's message.
					channel.validateURI(uri);
				}
				catch (IllegalArgumentException ex) {
					logAndThrowServiceException(
							ServiceExceptionCode.SUBSCRIPTION_CHANNEL_INVALID_URI,
							ex.getMessage());
				}
			}
		}

		// Builds a new subscription from the given one with the final id; the argument itself is
		// not changed.
		SubscriptionBuilder builder = Events.subscriptionBuilder().subscription(subscription);

		return builder.id(subscriptionId).build();
	}

	/**
	 * Only a trigger named in the subscription's filter is checked; a blank trigger id also fails,
	 * because getTriggerData returns null for it.
	 */
	private void checkSubscriptionTrigger(Subscription subscription) {
		Filter filter = subscription.getFilter();
		TriggerData triggerData = null;

		if (filter != null) {
			triggerData = filter.getTrigger();
		}

		if (triggerData != null) {

			String triggerId = triggerData.getId();

			if (getTriggerData(triggerId) == null) {

				logAndThrowServiceException(
						ServiceExceptionCode.SUBSCRIPTION_TRIGGER_ID_NOT_FOUND,
						"The subscription refers to an unknown trigger.");
			}
		}
	}

	/**
	 * Three cases: during start-up a missing id throws IllegalStateException; otherwise an
	 * existing id that is already stored throws SUBSCRIPTION_ALREADY_EXISTS, and a blank id is
	 * replaced by a new time-based UUID.
	 */
	private String checkSubscriptionId(Subscription subscription, boolean isInitialising) {

		String subscriptionId = subscription.getId();
		boolean subscriptionHasAnId = !StringUtils.isBlank(subscriptionId);

		if (isInitialising) {

			if (!subscriptionHasAnId) {
				reportAnIllegalStateException("A persisted subscription should have a predefined id.");
			}

		}
		else if (subscriptionHasAnId) {

			Subscription persistedSubscription = getSubscription(subscriptionId);

			if (persistedSubscription != null) {

				String message = "A subscription with the id " +
						subscriptionId + " has already been persisted.";

				logAndThrowServiceException(
						ServiceExceptionCode.SUBSCRIPTION_ALREADY_EXISTS, message);
			}
		}
		else {
			subscriptionId = IdUtils.timeBasedUuid();
		}

		return subscriptionId;
	}

	/**
	 * Reads every stored subscription page by page, DEFAULT_PAGE_LIMIT at a time, by following
	 * nextRequest until hasNext is false.
	 */
	private List<Subscription> readSubscriptions() {

		List<Subscription> subscriptions = new ArrayList<>();

		OffsetPaginationRequestBuilder<Subscription> builder =
				new OffsetPaginationRequestBuilder<>();
		
		builder.offset(0).limit(DEFAULT_PAGE_LIMIT);

		OffsetPaginationRequest<Subscription> request = builder.build();
		OffsetPaginationResponse<Subscription> response = null;

		boolean goOn = true;

		while (goOn) {
			response = getSubscriptions(request);

			if (response == null) {
				// Terminates, because the query didn't find any.
				goOn = false; 
				continue;
			}

			Iterator<Subscription> iterator = response.iterator();
			while (iterator.hasNext()) {
				Subscription subscription = iterator.next();
				if (channelMap.containsKey(subscription.getChannel().getId())) {
					// A stored subscription that fails validation throws and stops start(); note
					// that the original object is added below, not the copy the check returns.
					checkSubscriptionValidity(subscription, true);

					subscriptions.add(subscription);
				}
				else {
					// Subscriptions whose channel is not configured are logged and skipped rather
					// than failing start-up.
					logger.warn("Could not find channel ({}) for Subscription ({})", 
							subscription.getChannel().getId(), subscription.getId());
				}
			}

			if (response.hasNext()) {
				request = response.nextRequest();
			}
			else {
				// Termination.
				goOn = false;
			}
		}

		return subscriptions;
	}

	/**
	 * Throws ServiceException for an unknown channel before any observer is created.
	 */
	private void registerSubscriptionObserver(Subscription subscription) {
		
		String channelId = subscription.getChannel().getId();
		Channel channel = channelMap.get(channelId);
		
		if (channel == null) {
			logAndThrowServiceException(
					ServiceExceptionCode.SUBSCRIPTION_CHANNEL_ID_NOT_FOUND,
					"The specified subscription channel " + channelId + " does not exist.");
		}
				
		EventSubscriptionObserver observer =
				new EventSubscriptionObserver(subscription, channel, scheduler);
		
		EventSubscriptionObserverFilter filter =
				new EventSubscriptionObserverFilter(subscription);

		// Registering with the manager and recording in the map happen under the same lock, so
		// unregister always finds the observer that the manager holds.
		synchronized (subscriptionMap) {
			eventManager.register(observer, filter);
			subscriptionMap.put(subscription, observer);
		}
	}

	/**
	 * Does nothing when the subscription has no observer, so calling it twice is harmless.
	 */
	private void unregisterSubscriptionObserver(Subscription subscription) {

		synchronized (subscriptionMap) {

			EventSubscriptionObserver observer = subscriptionMap.get(subscription);
			if (observer != null) {
				eventManager.unregister(observer);
				subscriptionMap.remove(subscription);
			}
		}
	}

	/* Methods that simplify the reporting of errors. */
	private void reportAnIllegalArgumentException(String message) {
		// Logs first, so each rejection is recorded even if the caller swallows the exception.
		logger.error(message);
		throw new IllegalArgumentException(message);
	}

	private void reportAnIllegalStateException(String message) {
		logger.error(message);
		throw new IllegalStateException(message);
	}

	/**
	 * Logs the message together with the response text, and passes the full response to
	 * ValidationFailedException so callers can read the individual failures.
	 */
	private void checkAndReportAValidationFailedException
			(String message, ValidationResponse response) throws ValidationFailedException {

		if (!response.isValid()) {
			String logMessage = message + ": " + response.toString();
			logger.error(logMessage);
			throw new ValidationFailedException(message, response);
		}
	}

	private void filterAndReportNullEvent(DtoEvent event) {
		if (event == null) {
			reportAnIllegalArgumentException("Event is null.");
		}
	}

	private void filterAndReportNullSubscription(Subscription subscription) {
		if (subscription == null) {
			reportAnIllegalArgumentException("Subscription is null.");
		}
	}

	private void filterAndReportNullTriggerData(TriggerData triggerData) {
		if (triggerData == null) {
			reportAnIllegalArgumentException("Trigger data is null.");
		}
	}

	private void filterAndReportNullChannelData(ChannelData channelData) {
		if (channelData == null) {
			reportAnIllegalArgumentException("Channel data is null.");
		}
	}

	/**
	 * Always throws, so callers never continue past it, even where the compiler expects a value
	 * afterwards.
	 */
	private static void logAndThrowServiceException(ServiceExceptionCode code, String message) {
		logger.error(message);
		throw new ServiceException(code, message);
	}

	private SliceOffsetPaginationRequest<DtoEvent> checkAndFilterEventPaginationRequest(
			SliceOffsetPaginationRequest<DtoEvent> request)
					throws ServiceException {

		// An early IllegalArgumentException instead of the NullPointerException that calling
		// getValidatedRequest on null would raise.
		if (request == null) {
			// Do not throw null point exception, but illegal argument!
			reportAnIllegalArgumentException("Event pagination request is null.");
		}

		// validatedRequest will be "safe" from here on.
		return request.getValidatedRequest(getPageLimit());
	}

	private void checkAndFilterSubscriptionPaginationRequest(
			OffsetPaginationRequest<Subscription> request)
					throws ServiceException {

		if (request == null) {
			// Do not throw null point exception but illegal argument!
			reportAnIllegalArgumentException("Subscription pagination request is null.");
		}
	}

	private void checkAndFilterTriggerDataPaginationRequest(
			OffsetPaginationRequest<TriggerData> request)
					throws ServiceException {

		if (request == null) {
			// Do not throw null point exception but illegal argument!
			reportAnIllegalArgumentException("Trigger data pagination request is null.");
		}
	}

	private void checkAndFilterEventQueryFilter(EventQueryFilter filter)
			throws ServiceException {

		if (filter == null) {
			// Do not throw null point exception but illegal argument!
			reportAnIllegalArgumentException("Event query filter is null.");
		}
	}


	/**
	 * Builds a new housekeeping task over the event repository for each call; the filter is passed
	 * on without a null check.
	 */
	@Override
	public HousekeepingJob<EmptyHousekeepingStatusInfo> getHousekeepingJob
			(EventQueryFilter filter, HousekeepingSubscriber<EmptyHousekeepingStatusInfo> subscriber) {

		EventHousekeepingTaskImpl<EmptyHousekeepingStatusInfo> eventHousekeepingTask =
					new EventHousekeepingTaskImpl<>(eventRepository, filter);
		
		return eventHousekeepingTask.getHousekeepingJob(subscriber);	
	}

	/**
	 * Same as the overload above, but the job runs with the given runner and status type.
	 */
	@Override
	public <T extends HousekeepingStatusInfo> HousekeepingJob<T> getHousekeepingJob
			(EventQueryFilter filter, HousekeepingSubscriber<T> subscriber, 
								EventHousekeepingRunner<T> runner) {

		EventHousekeepingTaskImpl<T> eventHousekeepingTask = 
					new EventHousekeepingTaskImpl<>(eventRepository, filter);

		return eventHousekeepingTask.getHousekeepingJob(subscriber, runner);
	}
}
