/*
 * Wires the event pipeline in order. The Environment bean and a bounded work queue feed
 * getDispatcher, which yields the Dispatcher. getReactor combines the Environment and Dispatcher
 * into a Reactor, and getEventManager wraps that Reactor and the Environment in a
 * ReactorEventManager. Each dependency is passed as a method parameter, so Spring creates the
 * beans in that order. Settings come from optional reactor.properties and default.properties
 * files; a missing file is ignored and the @Value defaults apply.
 */
package com.landetia.platform.spring.boot.autoconfigure.event;

import com.landetia.platform.event.EventManager;
import com.landetia.platform.event.reactor.ReactorEventManager;

import java.util.concurrent.LinkedBlockingQueue;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.annotation.PropertySources;

import reactor.core.Environment;
import reactor.core.Reactor;
import reactor.core.spec.Reactors;
import reactor.event.dispatch.Dispatcher;
import reactor.event.dispatch.ThreadPoolExecutorDispatcher;

/**
 * Event-manager auto-configuration. The following beans will be exported:
 *
 * - {@link Dispatcher Dispatcher}
 * - dispatcher work queue
 * - {@link Reactor Reactor}
 * - {@link EventManager EventManager}
 * - {@link Environment Environment}
 *
 *
 */
@PropertySources({ @PropertySource(value = "reactor.properties", ignoreResourceNotFound = true),
                   @PropertySource(value = "default.properties", ignoreResourceNotFound = true) })
@ConditionalOnClass(value = com.landetia.platform.event.reactor.ReactorEventManager.class)
public class EventManagerAutoConfiguration {

    // Chooses between a locally built thread-pool dispatcher and a named dispatcher looked up in
    // the Environment.
    @Value("${reactor.dispatcher:threadPoolExecutor}")
    private String reactorDispatcherName;

    // Sets the size of both the work queue and the thread-pool dispatcher's backlog; the default
    // is 2048.
    @Value("${reactor.dispatchers.threadPoolExecutor.backlog:2048}")
    private int backlogSize;

    private final static String DISPATCHER_THREAD_NAME_PREFIX = "event-dispatcher";

    @Bean
    @ConditionalOnMissingBean
    public Dispatcher getDispatcher(final Environment environment,
            @Qualifier(value = "eventDispatcherWorkQueue") final LinkedBlockingQueue workQueue) {
        // Example: with 8 available processors and no properties set, this builds 8 threads named
        // with the event-dispatcher prefix over a queue holding up to 2048 tasks. For any other
        // dispatcher name, the injected queue is not used.
        if ("threadPoolExecutor".equals(reactorDispatcherName)) {
            // Make own dispatcher instance; rejected tasks run on the calling thread
            return new ThreadPoolExecutorDispatcher(Runtime.getRuntime().availableProcessors(),
                    backlogSize, DISPATCHER_THREAD_NAME_PREFIX,
                    workQueue, (r, executor) -> r.run());
        } else {
            // Get otherwise from environment
            return environment.getDispatcher(reactorDispatcherName);
        }
    }

    // The qualifier lets getDispatcher select this queue by qualifier rather than by type alone.
    @Bean
    @ConditionalOnMissingBean
    @Qualifier(value = "eventDispatcherWorkQueue")
    public LinkedBlockingQueue getDispatcherWorkQueue() {
        // Capacity is bounded by the same backlogSize given to the dispatcher.
        return new LinkedBlockingQueue<Runnable>(backlogSize);
    }

    @Bean
    @ConditionalOnMissingBean
    public Reactor getReactor(final Environment environment, final Dispatcher dispatcher) {
        // Binds the Reactor to whichever dispatcher getDispatcher produced.
        return Reactors.reactor(environment, dispatcher);
    }

    @Bean
    @ConditionalOnMissingBean
    public EventManager getEventManager(final Environment environment, final Reactor reactor) {
        return new ReactorEventManager(reactor, environment);
    }

    @ConditionalOnMissingBean
    @Bean
    public Environment getEnvironment() {
        // Any Environment bean the application defines replaces this default instance.
        return new Environment();
    }
}
