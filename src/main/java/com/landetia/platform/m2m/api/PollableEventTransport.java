package com.landetia.platform.m2m.api;

import javax.annotation.Nonnull;

/**
 * Interface to a queue system for polling asynchronous messages
 * from one or more queues.
 *
 * @param <Q> Query type which is translated to set of routes
 * @param <T> Type of message traveling the queue
 */
public interface PollableEventTransport<Q, T> extends EventTransport<T> {
    /**
     * Subscribe to queues using default query.
     *
     * @return Descriptor of created queue
     */
    QueueDescriptor subscribe();

    /**
     * Subscribe to queues using given query.
     *
     * @param query Filter of messages to be subscribed
     * @return Descriptor of created queue
     */
    QueueDescriptor subscribe(@Nonnull Q query);

    /**
     * Describe the queue.
     *
     * @param queueId Queue to describe
     * @return Queue description
     */
    QueueDescriptor describe(@Nonnull String queueId);

    /**
     * Poll for messages from queue.
     *
     * @param queueId Identifier of queue
     * @return Messages received from queue. Might be empty.
     */
    QueuePollResult<T> poll(@Nonnull String queueId);

    /**
     * Unsubscribe queue.
     *
     * @param queueId Identifier of queue to unsubscribe
     */
    void unsubscribe(@Nonnull String queueId);
}
