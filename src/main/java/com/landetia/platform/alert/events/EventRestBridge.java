package com.landetia.platform.alert.events;

import com.landetia.platform.alert.service.api.AlertEvent;
import com.landetia.platform.event.EventManager;
import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import java.lang.invoke.MethodHandles;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.immutables.value.Value;

/**
 * A bridge that sticks between {@link EventManager EventManager (sub system)}
 * and {@link RestClient Event REST client} in order to publish
 * {@linkplain EventManager events} to the {@linkplain RestClient Web Service
 * Client}.
 * <p>
 * A scheduler that must be provided at the initialization time shall be
 * responsible for thread handling what is used for resending unsent events
 * after given period of time. If one does not want to use this feature,
 * one can provide a dummy scheduler.
 * <p>
 * The mandatory REST client may be implemented with
 * {@link EventRestClient EventRestClient} or own solution.
 *
 *
 * @see AlertEventObserver
 * @see AlertToEventConverter
 */
public class EventRestBridge {

    private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

    /**
     * Default value for event's time to live.
     * <p>
     * Used for deciding how long the event may exist if it cannot be routed to the
     * service provider.
     */
    public static final Duration DEFAULT_EVENT_TIME_TO_LIVE = Duration.ofSeconds(10);

    /**
     * Default value for event's time to resend how often the event shall be tried
     * to resend in case that event cannot be routed to the service provider.
     */
    public static final Duration DEFAULT_EVENT_TIME_TO_RESEND
            = Duration.ofSeconds(1);

    /**
     * The event manager where the observer is registered for receiving events.
     */
    private final EventManager eventManager;

    /**
     * The event observer, which receives the {@link AlertEvent Event} and passes
     * it into bridge in order to pass it into Web Service Client.
     */
    private final AlertEventObserver observer;

    /**
     * The client that is responsible for routing the event to the service
     * provider.
     */
    private final RestClient<DtoEvent> client;

    /**
     * A supplier providing the {@link URI location} where the {@linkplain #client
     * client} shall send a given event.
     */
    private final Supplier<URI> uriSupplier;

    /**
     * Thread handling mechanism that enables the delayed re-sending mechanism.
     * <p>
     * If an event cannot be routed to the service provider, than after
     * {@linkplain DtoEvent#getTimeToResend() event's time to resend}, event is
     * re-scheduled to be passed to the {@linkplain #client} until it's
     * {@linkplain DtoEvent#getTimeToLive() time to live} have expired.
     */
    private final ScheduledExecutorService scheduler;

    /**
     * Converts {@link AlertEvent Alerts} into {@link DtoEvent Events}.
     */
    private final AlertToEventConverter alertToEventConverter = new AlertToEventConverter();

    /**
     * Creates new instance of Event REST Bridge.
     *
     * @param eventManager The event manager where the observer for event
     *        creation is registered.
     * @param scheduler The scheduler to be used for handling re-scheduling
     *        re-senders.
     * @param client The client that handles routing the events to the user
     *        code.
     * @param uriSupplier A supplier, which at the time of the call, provides
     *        the URI location where the passed event shall be routed into.
     * @throws IllegalArgumentException if any of the arguments is null.
     */
    public EventRestBridge(EventManager eventManager,
                           ScheduledExecutorService scheduler,
                           RestClient<DtoEvent> client,
                           Supplier<URI> uriSupplier) {
        // Logged before the argument checks, so it appears even when construction then fails.
        logger.debug("EventRestBridge: started.");
        if (eventManager == null) {
            throw new IllegalArgumentException("EventManager is null.");
        }
        if (scheduler == null) {
            throw new IllegalArgumentException("ScheduledExecutorService is null.");
        }
        if (client == null) {
            throw new IllegalArgumentException("REST client is null.");
        }
        if (uriSupplier == null) {
            throw new IllegalArgumentException("Supplier<URI> is null.");
        }

        this.eventManager = eventManager;
        this.scheduler = scheduler;
        this.uriSupplier = uriSupplier;
        this.client = client;
        // The observer is created here but only registered in start, so no events arrive until the
        // container calls it.
        this.observer = new AlertEventObserver(this);
    }

    /**
     * Starts this bridge by registering {@link AlertEventObserver} into
     * {@linkplain EventManager event manager}.
     */
    @PostConstruct
    private void start() {
        eventManager.register(observer);
        logger.debug("EventRestBridge: registered event observer.");
    }

    /**
     * Stops this bridge by unregistering
     * {@link AlertEventObserver the event observer}
     * from the {@linkplain EventManager event manager}.
     */
    @PreDestroy
    private void stop() throws InterruptedException {
        eventManager.unregister(observer);
        logger.debug("EventRestBridge: unregistered event observer.");
    }

    /**
     * Changes
     * {@linkplain AlertToEventConverter#setEventTimeToLive(java.time.Duration) event's life time}.
     *
     * @param eventTimeToLive The new time to live for converted events.
     */
    public void setEventTimeToLive(Duration eventTimeToLive) {
        // The converter keeps the value, so each event carries the setting in force when it was
        // converted.
        alertToEventConverter.setEventTimeToLive(eventTimeToLive);
    }

    /**
     * Changes
     * {@linkplain AlertToEventConverter#setEventTimeToResend(java.time.Duration) }
     * for re-sending events.
     *
     * @param eventTimeToResend The new resend interval for converted events.
     */
    public void setEventTimeToResend(Duration eventTimeToResend) {
        alertToEventConverter.setEventTimeToResend(eventTimeToResend);
    }

    /**
     * Converts given
     * {@link AlertEvent#getAlert() AlertEvent's latest alert}
     * into
     * {@linkplain DtoEvent event}
     * and routes it into {@link #client}.
     *
     * @param event The alert event to pass.
     */
    void pass(AlertEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("Null event");
        }
        // A null alert inside the event causes the converter to throw IllegalArgumentException.
        DtoEvent dtoEvent = alertToEventConverter.convertLatestAlertStateChangeToDtoEvent(event.getAlert());
        ResendableEvent resendableEvent = ImmutableResendableEvent.builder()
                .event(dtoEvent)
                .eventReceived(Instant.now())
                .build();
        pass(resendableEvent);
    }

    /**
     * Posts given event to client and if that fails, establishes re-sending
     * procedure.
     *
     * @param event The event to post.
     */
    private void pass(ResendableEvent event) {

        // The URI is fetched again on every attempt, so retries follow any change made to the
        // supplier.
        URI uri = uriSupplier.get();
        // An invalid URI throws instead of rescheduling; on a scheduler thread that exception ends
        // the retry chain for this event.
        validateURI(uri);
        // A false result covers both a rejected post and a post skipped because another send was
        // in progress; both lead to a retry.
        boolean eventPosted = client.post(uri.toString(), event.getEvent());
        if (!eventPosted) {
            reSchedule(event);
        }
    }

    /**
     * Validates given {@link URI} and throws {@link IllegalStateException
     * exception} in case that the passed URI is not valid uri.
     *
     * @param uri The URI to be validated
     * @throws IllegalStateException in the case the URI is considered invalid.
     */
    private static void validateURI(URI uri) throws IllegalStateException {

        // URI.toString never returns null, so only the null check on uri has any effect.
        if (uri == null || uri.toString() == null) {
            throw new IllegalStateException("URI is null.");
        } else if (!isValidUrl(uri.toString())) {
            throw new IllegalStateException("URI is is not a valid URL "
                    + "as specified in RFC2396 standard.");
        }
    }

    /**
     * Validates given URI string against RFC2396 standard.
     *
     * @param url the URI in string format to validate.
     * @return true if URI is valid and false otherwise.
     */
    private static boolean isValidUrl(String url) {
        URL u = null;
        try {
            // The string must have a known protocol to parse as a URL, then also parse as a URI
            // below.
            u = new URL(url);
        } catch (MalformedURLException e) {
            return false;
        }
        try {
            u.toURI();
        } catch (URISyntaxException e) {
            return false;
        }
        return true;
    }

    /**
     * Re-schedules the event passing after
     * {@link DtoEvent#getTimeToResend()} interval.
     * <p>
     * Before the re-schedule the method checks if event still exists i.e. it is
     * possible to deliver it before it's
     * {@link DtoEvent#getTimeToLive() time to live} have not expired.
     * <p>
     * In case that the event considered dead, it is dropped with a warning.
     *
     * @param event The given resendable event.
     */
    private void reSchedule(ResendableEvent event) {

        final Duration resendDuration = event.getEvent().getTimeToResend();
        // The liveness test uses the time of the next attempt, so an event that would expire
        // before it is dropped now.
        final Instant nextTry = Instant.now().plus(resendDuration);

        // With the defaults of 10 s to live and 1 s to resend, an event received at t=0 is retried
        // at about t=1..9 s; a failure near t=9 finds the next try at t=10, which is not before
        // death, so it is dropped.
        if (!isEventAliveAtGivenMoment(event, nextTry)) {
            logger.warn("Event {} died and was not posted to Event Web Service.", event);
            return;
        }
        // Re-schedule
        try {
            // Each retry goes back through pass, which reschedules again on failure, forming a
            // chain of attempts until success or expiry.
            scheduler.schedule(() -> pass(event),
                               resendDuration.toNanos(),
                               TimeUnit.NANOSECONDS);
        } catch (RejectedExecutionException e) {
            // Scheduler is shutting down. We won't publish event at this point
            logger.warn("Shutting down.");
        }
    }

    /**
     * Returns true if an event received by this bridge at
     * {@linkplain ResendableEvent#getEventReceived() its received time} is
     * still ready to be pushed into an external event client at the given
     * {@code time}.
     * <p>
     * In other words this method verifies that
     * <code>
     * eventTimeOfDeath = eventReceivedTime + {@linkplain DtoEvent#getTimeToLive()}
     * <br>
     * event still exists //if eventTimeOfDeath is after the given time.
     * </code>
     *
     * @param event The given event.
     * @param time The given time.
     * @return true if event is to be routed to an external client.
     */
    private static boolean isEventAliveAtGivenMoment(ResendableEvent event, Instant time) {
        // Death time is receipt time plus time to live; alive only if strictly after the given
        // time.
        Instant eventTimeOfDeath = (event.getEventReceived()).plus(event.getEvent().getTimeToLive());
        return eventTimeOfDeath.isAfter(time);
    }

    /**
     * An object containing all required information to handle re-sent events. It
     * contains data such as
     * <ul>
     * <li> the event itself and
     * <li> the moment when the event is first received so that one may also
     * recognize when event is considered expired / dead.
     * </ul>
     */
    @Value.Immutable
    interface ResendableEvent {

        /**
         * The moment when the event was received by this bridge.
         *
         * @return The moment when event was received.
         */
        Instant getEventReceived();

        /**
         * The event itself.
         *
         * @return The event that is to be sent to client.
         */
        DtoEvent getEvent();

    }

}
