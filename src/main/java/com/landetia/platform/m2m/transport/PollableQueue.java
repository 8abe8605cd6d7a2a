package com.landetia.platform.m2m.transport;

import com.landetia.platform.m2m.api.QueueDescriptor;
import com.landetia.platform.m2m.api.QueueDescriptorBuilder;
import com.landetia.platform.m2m.api.QueuePollResult;
import com.landetia.platform.m2m.api.QueuePollResultBuilder;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Pollable queue for background transport of messages.
 * <p>
 * Used by background transport to inject messages to poll. Client then
 * collects those messages using {@link #poll()}.
 *
 * @param <T> Type of message
 */
class PollableQueue<T> {
    /**
     * Per-subscriber queue; once an add overflows, it stays invalid and every later poll throws.
     */
    private final String id;
    /**
     * Written by add without the lock, so a poll may briefly miss an overflow that is happening.
     */
    private boolean valid = true;
    private int serial = 0;
    private Instant lastActive = Instant.now();
    private final BlockingQueue<T> queue;
    private final int maxQueueSize;
    private final int maxPollSize;
    private final Object lock = new Object();
    private final Duration maxInactiveAge;

    /**
     * Create client queue for given consumer.
     */
    PollableQueue(String id, int maxQueueSize, int maxPollSize, Duration inactiveLifetime) {
        this.id = id;
        this.maxQueueSize = maxQueueSize;
        this.maxPollSize = maxPollSize;
        this.maxInactiveAge = inactiveLifetime;

        // Bounded capacity, so offer returns false instead of blocking when full.
        this.queue = new LinkedBlockingQueue<>(this.maxQueueSize);
    }

    QueueDescriptor describe() {
        return new QueueDescriptorBuilder()
                .id(this.id)
                .inactiveLifetime(this.maxInactiveAge)
                .build();
    }

    /**
     * Add message to this queue. If there is no free space in the queue
     * then queue is invalidated and poll will fail.
     */
    void add(T element) {
        // Overflow drops this message and marks the queue invalid rather than waiting, keeping
        // posting non-blocking.
        boolean added = this.queue.offer(element);
        if (!added) {
            // Queue full
            this.valid = false;
        }
    }

    /**
     * Poll for an result.
     *
     * @return List of messages. The list might be empty and should be checked with {@code isEmpty}.
     * @throws IllegalStateException Thrown when messages cannot be collected anymore.
     */
    QueuePollResult<T> poll() {
        // Serializes polls so each serial value is handed out once and matches its drained batch.
        synchronized (this.lock) {
            if (!this.valid) {
                throw new IllegalStateException("Queue is no longer valid");
            }

            List<T> outputMessages = new ArrayList<>();
            // Takes at most maxPollSize messages; the rest remain for the next poll.
            this.queue.drainTo(outputMessages, this.maxPollSize);
            // The first poll returns serial 0, then 1, 2 and so on.
            int outputSerial = this.serial;
            this.serial++;
            // Only polls refresh activity; adds do not keep a queue alive for housekeeping.
            this.lastActive = Instant.now();

            return new QueuePollResultBuilder<T>()
                    .messages(outputMessages)
                    .serial(outputSerial)
                    .build();
        }
    }

    /**
     * Remove all messages.
     */
    void clear() {
        this.queue.clear();
    }

    /**
     * Get time of the last activity of this queue.
     *
     * @return Time of creation or of the latest poll
     */
    Instant getLastActive() {
        return this.lastActive;
    }

    String getId() {
        return this.id;
    }
}
