package com.landetia.platform.event.reactor;

import com.landetia.platform.event.EventFilter;

import java.lang.reflect.Method;

import reactor.core.Reactor;

/**
 * Consuming onEvent method on an object.
 *
 * @param <T> The type that the consumer consumes.
 */
public class MethodInvokerConsumer<T> extends AbstractFilteredConsumer<T> {

    private final Object object;
    private final Method method;

    /**
     * Construct a consumer.
     *
     * @param reactor   the reactor to use for exceptions.
     * @param object    the object that should receive the event
     * @param method    the method to receive the event
     */
    public MethodInvokerConsumer(Reactor reactor, Object object, Method method) {
        this(reactor, object, method, null);
    }

    /**
     * Construct a consumer with a specific event filter.
     *
     * @param reactor   the reactor to use for exceptions.
     * @param filter    the event filter implementation.
     * @param object    the object that should receive the event
     * @param method    the method to receive the event
     */
    public MethodInvokerConsumer(Reactor reactor, Object object, Method method, EventFilter<T> filter) {
        super(reactor, filter);
        this.object = object;
        this.method = method;
        // Allows private or non-public onEvent methods on the observer to be invoked.
        this.method.setAccessible(true);
    }

    @Override
    public void consume(T event) throws Exception {
        // Exceptions from the target arrive wrapped in InvocationTargetException; the base class
        // unwraps them before publishing.
        method.invoke(object, event);
    }
}
