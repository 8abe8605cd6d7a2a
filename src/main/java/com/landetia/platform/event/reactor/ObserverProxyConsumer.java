package com.landetia.platform.event.reactor;

import com.landetia.platform.event.EventObserver;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import java.lang.invoke.MethodHandles;
import java.util.List;

import reactor.event.Event;
import reactor.function.Consumer;

/**
 * Consumer passing events to a list of observers. Exceptions from observers are logged.
 *
 * @param <T>
 */
class ObserverProxyConsumer<T> implements Consumer<Event<T>> {

    /**
     * Resolves to this class without naming it.
     */
    private static final Logger log = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());
    private final List<EventObserver<? super T>> observers;

    /**
     * Construct proxy consumer.
     *
     * @param observers
     */
    public ObserverProxyConsumer(List<EventObserver<? super T>> observers) {
        this.observers = observers;
    }

    /**
     * Accept event. Notifies all listeners.
     *
     * @param event
     */
    @Override
    public void accept(Event<T> event) {
        // The list is iterated live, so it must not be changed while an event is being delivered.
        for (EventObserver<? super T> eventListener : observers) {
            try {
                eventListener.onEvent(event.getData());
            } catch (Exception e) {
                // Each observer is isolated: one failing does not stop the rest, and nothing is
                // republished.
                log.error("Unexpected exception from event observer {}", eventListener, e);
            }
        }
    }
}
