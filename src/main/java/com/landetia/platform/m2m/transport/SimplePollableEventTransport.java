/*
 * Delivers events in memory to per-subscriber queues that clients drain by polling. Subscribing
 * creates a queue under a random UUID, stores it in a shared concurrent map and registers its
 * query with the router. Posting an event asks the router for a destination filter over the
 * current queue ids and offers the event to each matching queue. Polling and describing look the
 * queue up by id and throw NotFoundException when it is absent. Unsubscribing and housekeeping
 * both remove the queue from the map, tell the router it is unsubscribed and discard its pending
 * messages.
 */
package com.landetia.platform.m2m.transport;

import com.landetia.platform.exception.NotFoundException;
import com.landetia.platform.m2m.api.EventDestinationFilter;
import com.landetia.platform.m2m.api.EventRouter;
import com.landetia.platform.m2m.api.PollableEventTransport;
import com.landetia.platform.m2m.api.QueueDescriptor;
import com.landetia.platform.m2m.api.QueuePollResult;
import com.landetia.platform.util.IdUtils;

import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.annotation.Nonnull;

/**
 * Interface to a queue system for polling asynchronous messages
 * from one or more queues.
 */
public class SimplePollableEventTransport<Q, T> implements PollableEventTransport<Q, T> {
    /**
     * The key set of this map is what the router's filter picks destinations from.
     */
    private final ConcurrentMap<String, PollableQueue<T>> queues = new ConcurrentHashMap<>();
    private final int maxPollSize;
    private final Duration inactiveQueueLifetime;
    private final int maxQueueSize;
    private final EventRouter<Q, T> eventRouter;

    public SimplePollableEventTransport(int maxPollSize, Duration inactiveQueueLifetime, int maxQueueSize, EventRouter<Q, T> eventRouter) {
        this.maxPollSize = maxPollSize;
        this.inactiveQueueLifetime = inactiveQueueLifetime;
        this.maxQueueSize = maxQueueSize;
        this.eventRouter = eventRouter;
    }

    @Override
    public void postEvent(@Nonnull T event) {
        EventDestinationFilter destinationFilter = this.eventRouter.routeEvent(event);
        // A queue can be removed between the key-set read and the lookup, so a missing one is
        // skipped. A full queue marks itself invalid rather than blocking this loop.
        for (String destinationId : destinationFilter.destinations(this.queues.keySet())) {
            PollableQueue<T> destination = this.queues.get(destinationId);
            if (null != destination) {
                destination.add(event);
            }
        }
    }

    @Override
    public QueueDescriptor subscribe() {
        return subscribe(this.eventRouter.defaultEventsQuery());
    }

    @Override
    public QueueDescriptor subscribe(Q query) {
        String queueId = IdUtils.randomUuid();
        PollableQueue<T> queue = new PollableQueue<>(queueId, this.maxQueueSize, this.maxPollSize, this.inactiveQueueLifetime);

        // The queue is put into the map before the router is told, so any id the router knows of
        // can already be found here.
        this.queues.put(queueId, queue);
        this.eventRouter.subscribed(queueId, query);

        return queue.describe();
    }

    @Override
    public QueueDescriptor describe(@Nonnull String queueId) {
        PollableQueue<T> queue = this.queues.get(queueId);
        if (null != queue) {
            return queue.describe();
        } else {
            throw new NotFoundException("Queue " + queueId + " not found");
        }
    }

    @Override
    public QueuePollResult<T> poll(@Nonnull String queueId) {
        PollableQueue<T> queue = this.queues.get(queueId);
        if (null != queue) {
            return queue.poll();
        } else {
            throw new NotFoundException("Queue " + queueId + " not found");
        }
    }

    @Override
    public void unsubscribe(@Nonnull String queueId) {
        // Removing from the map first means that when unsubscribe and housekeep race for the same
        // queue, only the caller that gets it back notifies the router.
        PollableQueue<T> queue = this.queues.remove(queueId);
        if (null != queue) {
            this.eventRouter.unsubscribed(queueId);
            queue.clear();
        } else {
            throw new NotFoundException("Queue " + queueId + " not found");
        }
    }

    /**
     * Remove queues that have been inactive longer than the inactive queue lifetime.
     */
    public void housekeep() {
        // With a 60 s lifetime, a queue last polled 61 s before this instant is removed and one
        // polled 59 s before survives. Creation counts as activity until the first poll.
        Instant cutoff = Instant.now();
        for (PollableQueue<T> queue : this.queues.values()) {
            if (queue.getLastActive().plus(this.inactiveQueueLifetime).isBefore(cutoff)) {
                // Removing while iterating a ConcurrentHashMap view does not throw. The null check
                // keeps a queue that a concurrent unsubscribe already took from being reported to
                // the router twice.
                PollableQueue<T> removed = this.queues.remove(queue.getId());
                if (null != removed) {
                    this.eventRouter.unsubscribed(removed.getId());
                    queue.clear();
                }
            }
        }
    }
}
