package com.landetia.platform.event.reactor;

import com.landetia.platform.event.EventFilter;
import com.landetia.platform.event.ExceptionEvent;

import java.lang.reflect.InvocationTargetException;

import reactor.core.Reactor;
import reactor.event.Event;
import reactor.function.Consumer;

/**
 * Filtered event consumer. Exceptions thrown while consuming an event are published as exception events
 * through the reactor.
 *
 * @param <T> The type that the consumer consumes.
 */
public abstract class AbstractFilteredConsumer<T> implements Consumer<Event<T>> {

    private final Reactor eventReactor;
    private final EventFilter<T> filter;


    /**
     * Construct a consumer with a specific event filter.
     *
     * @param reactor The reactor to use for exception notifications
     */
    protected AbstractFilteredConsumer(Reactor reactor, EventFilter<T> filter) {
        if (reactor == null) {
            throw new IllegalArgumentException("Reactor must not be null");
        }
        this.eventReactor = reactor;
        this.filter = filter;
    }

    /**
     * On event, filters the event. If filtered the event is passed to
     * consumer implementation.
     *
     * @param event event
     */
    @Override
    public final void accept(Event<T> event) {
        T data = event.getData();
        try {
            // A null filter lets every event through; a filter that throws ClassCastException on
            // data of another type counts as no match.
            if (filter != null && !filter.match(data)) {
                return;
            }
        } catch (ClassCastException ex) {
            return;
        }
        try {
            consume(data);
        } catch (Exception e) {
            // Do not handle exception events
            if (data instanceof ExceptionEvent) {
                return;
            }
            Throwable cause = e;
            // Reflective calls wrap the observer's own exception, so the wrapped target is
            // published instead of the wrapper.
            if (e instanceof InvocationTargetException) {
                cause = ((InvocationTargetException) e).getTargetException();
            }
            ExceptionEvent exceptionEvent = new ExceptionEvent(cause, event);

            // Keyed by the ExceptionEvent class, so only consumers selecting that type receive it.
            eventReactor.notify(exceptionEvent.getClass(), Event.wrap(exceptionEvent));
        }
    }

    /**
     * Consume the event.
     *
     * @param event event
     * @throws Exception exception
     */
    protected abstract void consume(T event) throws Exception;
}
