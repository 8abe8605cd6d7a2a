/*
 * Holds the latest event so an observer attached later still receives it. Both methods lock the
 * instance, so an arriving event and a newly attached observer are handled one after the other.
 */
package com.landetia.platform.event.reactor;

import com.landetia.platform.event.EventObserver;

import reactor.core.Reactor;
import reactor.event.Event;

@Deprecated
class DelayedEventObserver<T> implements EventObserver<T> {

    private final Reactor eventReactor;
    private EventObserver<T> observer;
    private T event;

    public DelayedEventObserver(Reactor reactor) {
        eventReactor = reactor;
    }

    public synchronized void setObserver(EventObserver<T> observer) {
        if (observer == null) {
            throw new IllegalArgumentException("Event observer can't be null.");
        }
        this.observer = observer;
        if (event != null) {
            // A late observer gets the stored event on the reactor's schedule, through an
            // EventConsumer, so an exception it throws is published as an exception event.
            eventReactor.schedule(new EventConsumer<>(eventReactor, observer), Event.wrap(event));
        }
    }

    @Override
    public synchronized void onEvent(T event) {
        this.event = event;
        if (observer != null) {
            observer.onEvent(event);
        }
    }
}
