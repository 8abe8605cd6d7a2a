package com.landetia.platform.event;

import com.landetia.platform.util.Assert;

import java.util.Objects;

/**
 * An event that has a typed payload.
 *
 * @param <T> The type of the event payload.
 */
public abstract class TypedEvent<T> extends AbstractEvent
{
  private final T payload;
  private final Class<?> type;

  /**
   * Create a new event.
   *
   * @param payload The payload.  This cannot be {@code null}.
   */
  protected TypedEvent(T payload)
  {
    // Must run before getClass() below, which would otherwise fail on a null payload.
    Assert.notNull(payload);
    // Records the runtime class, which may be a subclass of T, so payloads of equal value but
    // different classes make unequal events.
    this.type = payload.getClass();
    this.payload = payload;
  }

  /**
   * Get the type.
   *
   * @return The type.
   */
  public Class<?> getType()
  {
    return this.type;
  }

  /**
   * Get the payload.
   *
   * @return The payload.
   */
  public T getPayload()
  {
    return this.payload;
  }

  @Override
  public int hashCode()
  {
    return Objects.hash(super.hashCode(), this.payload, this.type);
  }

  @Override
  public boolean equals(Object o)
  {
    boolean ret = false;

    if (o instanceof TypedEvent)
    {
      TypedEvent that = (TypedEvent) o;

      // canEqual is asked of the other object to keep equality symmetric with subclasses. The
      // inherited check also compares occurrence times, so equal payloads posted at different
      // instants differ.
      ret = that.canEqual(this)
            && Objects.equals(this.payload, that.payload)
            && Objects.equals(this.type, that.type)
            && super.equals(o);
    }

    return ret;
  }

  @Override
  protected boolean canEqual(Object other)
  {
    return (other instanceof TypedEvent);
  }
}
