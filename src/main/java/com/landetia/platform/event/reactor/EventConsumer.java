/*
 * Adapts an EventObserver to the filtered reactor consumer. The base class applies the optional
 * filter and publishes thrown exceptions as exception events, and consume only hands the event
 * data to the observer.
 */
package com.landetia.platform.event.reactor;

import com.landetia.platform.event.EventFilter;
import com.landetia.platform.event.EventObserver;

import reactor.core.Reactor;

class EventConsumer<T> extends AbstractFilteredConsumer<T> {

    private final EventObserver<T> observer;

    public EventConsumer(Reactor reactor, EventObserver<T> observer) {
        this(reactor, observer, null);
    }

    public EventConsumer(Reactor reactor, EventObserver<T> observer, EventFilter<T> filter) {
        super(reactor, filter);
        this.observer = observer;
    }

    @Override
    public void consume(T event) {
        observer.onEvent(event);
    }
}
