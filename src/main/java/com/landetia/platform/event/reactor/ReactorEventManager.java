package com.landetia.platform.event.reactor;

import com.landetia.platform.event.EventFilter;
import com.landetia.platform.event.EventObserver;
import com.landetia.platform.event.Observable;
import com.landetia.platform.event.TypedEvent;
import com.landetia.platform.event.bridge.BridgeEventManager;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.javasimon.SimonManager;
import org.javasimon.Split;
import org.javasimon.Stopwatch;
import org.javasimon.utils.SimonUtils;

import reactor.core.Environment;
import reactor.core.Reactor;
import reactor.core.composable.Deferred;
import reactor.core.composable.Promise;
import reactor.core.composable.Stream;
import reactor.core.composable.spec.Promises;
import reactor.core.composable.spec.Streams;
import reactor.event.registry.Registration;
import reactor.event.selector.Selectors;
import reactor.function.Predicate;

/**
 * Event manager using a central Reactor instance as the event bus routing the events. This implementation passes all
 * events through without any re-ordering or buffering.
 */
public class ReactorEventManager implements BridgeEventManager {

    private static final Logger logger = LoggerFactory.getLogger(ReactorEventManager.class);
    
    private final Environment environment;
    private final Reactor eventReactor;
    /**
     * Weak keys let an observer that is no longer referenced elsewhere be collected, but its
     * registration is then never cancelled by this map.
     */
    private final Map<EventObserver<?>, Registration<?>> subscribers;
    private final Set<EventObserver<com.landetia.platform.event.Event>> bridgeSubscribers;

    /**
     * Construct default event manager.
     * 
     * @param reactor        the reactor
     * @param environment    the environment
     */
    @Inject
    public ReactorEventManager(Reactor reactor, Environment environment) {
        this.eventReactor = reactor;
        this.environment = environment;
        subscribers = new WeakHashMap<>();
        // Weak keys plus synchronization; post iterates over a copy, so bridges may be added or
        // removed meanwhile.
        bridgeSubscribers = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    }

    /**
     * Post an event locally and then to the registered bridges.
     * 
     * @param event 
     */
    @Override
    public <T> void post(T event) {
        // Local delivery is requested before any bridge sees the event.
        postLocally(event);        
        //bridge posting
        if (com.landetia.platform.event.Event.class.isAssignableFrom(event.getClass())) {
            com.landetia.platform.event.Event bridgeEvent = (com.landetia.platform.event.Event) event;
            for (EventObserver<com.landetia.platform.event.Event> bridge : new ArrayList<>(bridgeSubscribers)) {
                // Bridge delivery is scheduled, so the bridges run asynchronously and each failure
                // becomes an exception event.
                eventReactor.schedule(new EventConsumer<>(eventReactor, bridge), reactor.event.Event.wrap(bridgeEvent));
            }
        }
    }
    
    /**
     * Post event to the internal event system only.
     * 
     * @param event 
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> void postLocally(T event) {
        logger.trace("EventManager posted event {}", event);
        //the filter for onEvent method is the events class
        if (logger.isTraceEnabled()) {
            // Timing is measured only at trace level; the extra consumer stops the split after the
            // event has been dispatched.
            Split split = startSimonStopwatch(".post(" + event.getClass().getSimpleName() + ")");
            AbstractFilteredConsumer<T> eventConsumer = new EventConsumer<>(eventReactor, (EventObserver<T>) (T observedEvent) -> {
                logEventDuration(observedEvent, split);
            });
            // Routing uses the runtime class of the event, matched against each registration's
            // TypedPredicate.
            eventReactor.notify(event.getClass(), reactor.event.Event.wrap(event), eventConsumer);
        } else {
            eventReactor.notify(event.getClass(), reactor.event.Event.wrap(event));
        }
    }

    /**
     * @see com.landetia.platform.event.EventManager#send(java.lang.Object)
     */
    @Override
    @Deprecated
    public <T> Observable<T> send(T event) {
        logger.trace("EventManager posted event {}", event);
        @SuppressWarnings("unchecked")
        List<EventObserver<? super T>> observers = new ArrayList<>(2);
        // Must be in the list before the consumer runs, so an onComplete observer added later can
        // receive the event.
        DelayedEventObserver<T> observableTrigger = new DelayedEventObserver<>(eventReactor);
        observers.add(observableTrigger);
        if (logger.isTraceEnabled()) {
            Split split = startSimonStopwatch(".send(" + event.getClass().getSimpleName() + ")");
            observers.add((T observedEvent) -> {
                logEventDuration(observedEvent, split);
            });
        }
        eventReactor.notify(event.getClass(), reactor.event.Event.wrap(event), new ObserverProxyConsumer<>(observers));
        return new ObservableImpl<>(observableTrigger);
    }

    /**
     * @see com.landetia.platform.event.EventManager#send(java.lang.Object, com.landetia.platform.event.EventObserver)
     */
    @Override
    @Deprecated
    public <T> Observable<T> send(T event, EventObserver<T> onCompleteObserver) {
        logger.trace("EventManager posted event {}", event);
        DelayedEventObserver<T> observableTrigger = new DelayedEventObserver<>(eventReactor);
        List<EventObserver<? super T>> observers = new ArrayList<>(3);
        // Runs first, so onCompleteObserver sees the event before the trigger and the timer.
        observers.add(onCompleteObserver);
        observers.add(observableTrigger);
        if (logger.isTraceEnabled()) {
            Split split = startSimonStopwatch(".send(" + event.getClass().getSimpleName() + ")");
            observers.add((T observedEvent) -> {
                logEventDuration(observedEvent, split);
            });
        }
        eventReactor.notify(event.getClass(), reactor.event.Event.wrap(event), new ObserverProxyConsumer<T>(observers));
        return new ObservableImpl<>(observableTrigger);
    }

    /**
     * @see com.landetia.platform.event.EventManager#register(com.landetia.platform.event.EventObserver)
     */
    @Override
    public <T> void register(EventObserver<T> observer) {
        register(observer, null);
    }

    /**
     * @see com.landetia.platform.event.EventManager#register(com.landetia.platform.event.EventObserver,
     * com.landetia.platform.event.EventFilter)
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> void register(EventObserver<T> observer, EventFilter<T> filter) {
        //the event type used for filtering.
        AbstractFilteredConsumer<?> consumer = null;
        Class<?> eventDataType = null;
        Method eventMethod = null;
        //iterate over methods to find the correct onEvent method to register to this listener
        for (Method method : observer.getClass().getDeclaredMethods()) {
            // Skip over bridge methods in generic interface resolution
            if (!method.isBridge() && isOnEventMethod(method)) {
                consumer = createConsumer(eventReactor, observer, method, filter);
                // The declared parameter type selects which event classes reach this observer,
                // including subclasses.
                eventDataType = method.getParameterTypes()[0];
                eventMethod = method;
                break;
            }
        }
        // No suitable onEvent method was found on the observer's own class.
        if (consumer == null) {
            throw new IllegalArgumentException("Cannot register listener. No onEvent method with correct "
                    + "parameters specified in the class.");
        }
        logger.info("Registering consumer for {}, method: {}, event type: {}.", observer, eventMethod.getName(),
                eventDataType.getName());
        Predicate<Object> predicate = new TypedPredicate(eventDataType);
        // The reactor registration and the map entry are made under one lock so unregister never
        // sees one without the other.
        synchronized (subscribers) {
            // Register to event reactor using a predicate on the method parameter type of onEvent.
            Registration<?> registration = eventReactor.on(Selectors.predicate(predicate), consumer);
            // Registering the same observer again replaces the entry, but the earlier registration
            // stays active in the reactor.
            subscribers.put(observer, registration);
        }
    }

    /**
     * @see com.landetia.platform.event.EventManager#unregister(com.landetia.platform.event.EventObserver)
     */
    @Override
    public <T> boolean unregister(EventObserver<T> observer) {
        boolean ret = false;
        synchronized (subscribers) {
            Registration<?> registration = subscribers.remove(observer);
            if (registration != null) {
                logger.info("Unregistering subscription for object {}", observer);
                // Returns true only when this manager held a registration for the observer.
                registration.cancel();
                ret = true;
            }
        }
        return ret;
    }

    /**
     * @see com.landetia.platform.event.EventManager#unregisterAll() 
     */
    @PreDestroy
    @Override
    public void unregisterAll() {
        synchronized (subscribers) {
            logger.info("Unregistering all subscriptions");
            Iterator<EventObserver<?>> observers = subscribers.keySet().iterator();
            while (observers.hasNext()) {
                EventObserver<?> observer = observers.next();
                Registration<?> registration = subscribers.get(observer);
                // Both the registration and the map entry are removed, leaving the reactor without
                // these consumers.
                registration.cancel();
                observers.remove();
            }
        }
    }
    
    /**
     * @see com.landetia.platform.event.bridge.BridgeEventManager#registerBridge(com.landetia.platform.event.EventObserver) 
     */
    @Override
    public void registerBridge(EventObserver<com.landetia.platform.event.Event> bridge) {
        logger.info("Registering bridge consumer for {}, event type: {}.", bridge, reactor.event.Event.class);
        bridgeSubscribers.add(bridge);
    }  
   
    /**
     * @see com.landetia.platform.event.bridge.BridgeEventManager#unregisterBridge(com.landetia.platform.event.EventObserver) 
     */
    @Override
    public void unregisterBridge(EventObserver<com.landetia.platform.event.Event> bridge) {
        bridgeSubscribers.remove(bridge);
    }   

    /**
     * @see com.landetia.platform.event.bridge.BridgeEventManager#unregisterAllBridges() 
     */
    @Override
    public void unregisterAllBridges() {
        bridgeSubscribers.clear();
    }     
    
    /**
     * Create a future composable stream.
     * 
     * @param <T>
     * @return Reactor composable stream
     */
    public <T> Deferred<T, Stream<T>> stream() {        
        return Streams.defer(environment);
    }

    /**
     * Create a future promise.
     * 
     * @param <T>
     * @return Reactor composable promise
     */
    public <T> Deferred<T, Promise<T>> promise() {        
        return Promises.defer(environment);
    }
    
    /**
     * @see com.landetia.platform.event.EventManager#getReactor() 
     */
    public Reactor getReactor() {
        return this.eventReactor;
    }
    @SuppressWarnings("unchecked")
    public <T> MethodInvokerConsumer<?> createConsumer(Reactor reactor, Object observer, Method method, EventFilter<T> filter) {
        Class<?> parameter = method.getParameterTypes()[0];
        MethodInvokerConsumer<?> consumer;
        // Only a TypedEvent parameter with an explicit type argument gets the narrower consumer; a
        // raw parameter gets the plain one.
        if (TypedEvent.class.isAssignableFrom(parameter) && methodIsParameterized(method)) {
            Type[] parameterTypes = method.getGenericParameterTypes();
            ParameterizedType parameterizedType = (ParameterizedType) parameterTypes[0];
            Type genericType = parameterizedType.getActualTypeArguments()[0];
            // For example onEvent(TypedEvent<Foo>) yields Foo, and only events whose getType()
            // equals Foo are passed on.
            if (!(genericType instanceof WildcardType)) {
                // this method uses a specific generic type, accept only specified parameter
                consumer = new TypedEventConsumer(reactor, observer, method, filter, genericType);
                logger.debug("Typed consumer method uses generic type {}", genericType);
            } else {
                // generics are not defined or the method declares the TypeEvent wildcard "?"
                logger.debug("Typed consumer method does not declare a generic event type. "
                        + "Will be notified using all generic types of {}", method.getParameterTypes()[0]);
                consumer = new MethodInvokerConsumer<>(reactor, observer, method, filter);
            }
        } else {
            consumer = new MethodInvokerConsumer<>(reactor, observer, method, filter);
        }
        return consumer;
    }

    /**
     * Checks if the method is the onEvent method.
     *
     * @param method Method on listener to check
     * @return True if onEvent method
     */
    private static boolean isOnEventMethod(Method method) {
        Class<?>[] parameters = method.getParameterTypes();
        final String methodName = method.getName();
        // Any method named onEvent with at least one parameter qualifies; only the first parameter
        // is used.
        return parameters.length > 0 && "onEvent".equals(methodName);
    }

    private boolean methodIsParameterized(Method method) {
        Type[] parameterTypes = method.getGenericParameterTypes();
        return parameterTypes.length > 0 && (parameterTypes[0] instanceof ParameterizedType);
    }

    /**
     * Starts a Simon stopwatch with the given method name.
     * 
     * @param methodName
     * @return stopwatches split
     */
    private Split startSimonStopwatch(String methodName) {
        // One stopwatch per operation and event class, for example
        // "...ReactorEventManager.post(MyEvent)".
        Stopwatch stopwatch = SimonManager.getStopwatch(this.getClass().getCanonicalName() + methodName);
        return stopwatch.start();
    }

    /**
     * Logs the duration of an event processing. 
     * 
     * @param observedEvent
     * @param split
     * @param <T> the type of the observed event
     */
    private static <T> void logEventDuration(T observedEvent, Split split) {
        Split current = split.stop();
        long last = current.getStopwatch().getLast();
        // Durations of 100 ms or less are logged without a time, for example 150 ms prints the
        // time while 80 ms does not.
        if (TimeUnit.MILLISECONDS.convert(last, TimeUnit.NANOSECONDS) > 100) {
            // Print only meaningful times
            logger.trace("Completed event processing in {} for {}", SimonUtils.presentNanoTime(last), observedEvent);
        } else {
            logger.trace("Completed event processing for {}", observedEvent);
        }
    }

}
