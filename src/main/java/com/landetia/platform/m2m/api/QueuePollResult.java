package com.landetia.platform.m2m.api;

import com.landetia.platform.annotation.DefaultImmutableStyle;

import java.util.List;

import javax.annotation.Nonnull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Set of messages as a result of a poll.
 *
 * @param <T> Type of message received using this transport
 */
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
public interface QueuePollResult<T> {
    /**
     * Get serial value.
     * Value is incremented for each poll. Use this value to detect if multiple polls
     * have been made by same client. If serial is one or more, then it is certain that
     * client has polled new messages since the last poll.
     *
     * @return Serial value
     */
    int getSerial();

    /**
     * Holds at most the queue's maxPollSize messages; may be empty.
     */
    @Nonnull
    List<T> getMessages();
}
