/*
 * Describes a pollable queue as an immutable, serializable value: its identifier and how long it
 * may go unpolled before removal.
 */
package com.landetia.platform.m2m.api;

import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.resource.Identified;

import java.time.Duration;

import javax.annotation.Nonnull;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * Pollable queue description.
 *
 */
@Value.Immutable
@DefaultImmutableStyle
@Serial.Version(1L)
public interface QueueDescriptor extends Identified {
    @Nonnull
    @Override
    String getId();

    /**
     * The transport expires a queue once this much time passes after its last poll.
     */
    @Nonnull
    Duration getInactiveLifetime();
}
