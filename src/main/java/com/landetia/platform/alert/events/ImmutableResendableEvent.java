package com.landetia.platform.alert.events;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.landetia.platform.event.service.api.DtoEvent;

import java.time.Instant;
import java.util.List;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

@ParametersAreNonnullByDefault
@CheckReturnValue
@Immutable
final class ImmutableResendableEvent implements EventRestBridge.ResendableEvent {
  private final Instant eventReceived;
  private final DtoEvent event;

  private ImmutableResendableEvent(Instant eventReceived, DtoEvent event) {
    this.eventReceived = eventReceived;
    this.event = event;
  }

  /**
   * The moment when the event was received by the bridge.
   * @return The moment when event was received.
   */
  @Override
  public Instant getEventReceived() {
    return eventReceived;
  }

  /**
   * The event itself.
   * @return The event that is to be sent to client.
   */
  @Override
  public DtoEvent getEvent() {
    return event;
  }

  /**
   * Copy the current immutable object by setting a value for the {@link EventRestBridge.ResendableEvent#getEventReceived() eventReceived} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for eventReceived
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableResendableEvent withEventReceived(Instant value) {
    // Reference comparison only; an equal but distinct Instant still produces a new copy.
    if (this.eventReceived == value) return this;
    // Null is rejected after the identity check, so passing null always throws.
    Instant newValue = Preconditions.checkNotNull(value, "eventReceived");
    return new ImmutableResendableEvent(newValue, this.event);
  }

  /**
   * Copy the current immutable object by setting a value for the {@link EventRestBridge.ResendableEvent#getEvent() event} attribute.
   * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
   * @param value A new value for event
   * @return A modified copy of the {@code this} object
   */
  public final ImmutableResendableEvent withEvent(DtoEvent value) {
    if (this.event == value) return this;
    DtoEvent newValue = Preconditions.checkNotNull(value, "event");
    return new ImmutableResendableEvent(this.eventReceived, newValue);
  }

  /**
   * This instance is equal to all instances of {@code ImmutableResendableEvent} that have equal attribute values.
   * @return {@code true} if {@code this} is equal to {@code another} instance
   */
  @Override
  public boolean equals(@Nullable Object another) {
    if (this == another) return true;
    return another instanceof ImmutableResendableEvent
        && equalTo((ImmutableResendableEvent) another);
  }

  private boolean equalTo(ImmutableResendableEvent another) {
    // Fields are never null because the builder and the with-methods reject null.
    return eventReceived.equals(another.eventReceived)
        && event.equals(another.event);
  }

  /**
   * Computes a hash code from attributes: {@code eventReceived}, {@code event}.
   * @return hashCode value
   */
  @Override
  public int hashCode() {
    // Starts from 5381 and mixes each field as h*33+value, so field order changes the result.
    int h = 5381;
    h += (h << 5) + eventReceived.hashCode();
    h += (h << 5) + event.hashCode();
    return h;
  }

  /**
   * Prints the immutable value {@code ResendableEvent} with attribute values.
   * @return A string representation of the value
   */
  @Override
  public String toString() {
    // Uses the interface name, not the implementation class, in the output.
    return MoreObjects.toStringHelper("ResendableEvent")
        .omitNullValues()
        .add("eventReceived", eventReceived)
        .add("event", event)
        .toString();
  }

  /**
   * Creates an immutable copy of a {@link EventRestBridge.ResendableEvent} value.
   * Uses accessors to get values to initialize the new immutable instance.
   * If an instance is already immutable, it is returned as is.
   * @param instance The instance to copy
   * @return A copied immutable ResendableEvent instance
   */
  public static ImmutableResendableEvent copyOf(EventRestBridge.ResendableEvent instance) {
    // Already immutable instances are returned as is rather than copied.
    if (instance instanceof ImmutableResendableEvent) {
      return (ImmutableResendableEvent) instance;
    }
    return ImmutableResendableEvent.builder()
        .from(instance)
        .build();
  }

  /**
   * Creates a builder for {@link ImmutableResendableEvent ImmutableResendableEvent}.
   * <pre>
   * ImmutableResendableEvent.builder()
   *    .eventReceived(java.time.Instant) // required {@link EventRestBridge.ResendableEvent#getEventReceived() eventReceived}
   *    .event(com.landetia.platform.event.service.api.DtoEvent) // required {@link EventRestBridge.ResendableEvent#getEvent() event}
   *    .build();
   * </pre>
   * @return A new ImmutableResendableEvent builder
   */
  public static ImmutableResendableEvent.Builder builder() {
    return new ImmutableResendableEvent.Builder();
  }

  /**
   * Builds instances of type {@link ImmutableResendableEvent ImmutableResendableEvent}.
   * Initialize attributes and then invoke the {@link #build()} method to create an
   * immutable instance.
   * <p><em>{@code Builder} is not thread-safe and generally should not be stored in a field or collection,
   * but instead used immediately to create instances.</em>
   */
  @NotThreadSafe
  static final class Builder {
    private static final long INIT_BIT_EVENT_RECEIVED = 0x1L;
    private static final long INIT_BIT_EVENT = 0x2L;
    /**
     * Both bits set means both attributes are still unset; each setter clears its own bit.
     */
    private long initBits = 0x3L;

    private @Nullable Instant eventReceived;
    private @Nullable DtoEvent event;

    private Builder() {
    }

    /**
     * Fill a builder with attribute values from the provided {@code EventRestBridge.ResendableEvent} instance.
     * Regular attribute values will be replaced with those from the given instance.
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder from(EventRestBridge.ResendableEvent instance) {
      // Copying from null fails here before any field is touched.
      Preconditions.checkNotNull(instance, "instance");
      eventReceived(instance.getEventReceived());
      event(instance.getEvent());
      return this;
    }

    /**
     * Initializes the value for the {@link EventRestBridge.ResendableEvent#getEventReceived() eventReceived} attribute.
     * @param eventReceived The value for eventReceived 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder eventReceived(Instant eventReceived) {
      this.eventReceived = Preconditions.checkNotNull(eventReceived, "eventReceived");
      initBits &= ~INIT_BIT_EVENT_RECEIVED;
      return this;
    }

    /**
     * Initializes the value for the {@link EventRestBridge.ResendableEvent#getEvent() event} attribute.
     * @param event The value for event 
     * @return {@code this} builder for use in a chained invocation
     */
    @CanIgnoreReturnValue 
    public final Builder event(DtoEvent event) {
      this.event = Preconditions.checkNotNull(event, "event");
      initBits &= ~INIT_BIT_EVENT;
      return this;
    }

    /**
     * Builds a new {@link ImmutableResendableEvent ImmutableResendableEvent}.
     * @return An immutable instance of ResendableEvent
     * @throws java.lang.IllegalStateException if any required attributes are missing
     */
    public ImmutableResendableEvent build() {
      // Any bit still set means a required attribute was never given, so no instance is built.
      if (initBits != 0) {
        throw new IllegalStateException(formatRequiredAttributesMessage());
      }
      return new ImmutableResendableEvent(eventReceived, event);
    }

    private String formatRequiredAttributesMessage() {
      List<String> attributes = Lists.newArrayList();
      // Lists each still-missing attribute by name, in declaration order.
      if ((initBits & INIT_BIT_EVENT_RECEIVED) != 0) attributes.add("eventReceived");
      if ((initBits & INIT_BIT_EVENT) != 0) attributes.add("event");
      return "Cannot build ResendableEvent, some of required attributes are not set " + attributes;
    }
  }
}
