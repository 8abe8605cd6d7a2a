/*
 * Calls an observer's onEvent method only for TypedEvents whose getType equals the generic
 * argument declared on that method's parameter. createConsumer picks this consumer when that
 * argument is not a wildcard.
 */
package com.landetia.platform.event.reactor;

import com.landetia.platform.event.EventFilter;
import com.landetia.platform.event.TypedEvent;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

import reactor.core.Reactor;

/**
 * TypedEvent consumer method.
 * 
 */
class TypedEventConsumer extends MethodInvokerConsumer<TypedEvent<?>> {

    private Type genericType;

    /**
     * Construct TypedEvent consumer method.
     * @param reactor
     * @param object
     * @param method
     * @param filter
     * @param genericType 
     */
    public TypedEventConsumer(Reactor reactor, Object object, Method method, EventFilter filter, Type genericType) {
        super(reactor, object, method, filter);
        this.genericType = genericType;
    }

    @Override
    public void consume(TypedEvent<?> event) throws Exception {
        // The check is equals, not assignability, so events of any other type are dropped without
        // raising an exception event.
        if (event.getType().equals(genericType)) {
            super.consume(event);
        }
    }
}
