package com.landetia.platform.event;

import java.time.Instant;
import java.util.Objects;

/**
 * Generic exception event.
 */
public class ExceptionEvent extends AbstractEvent
{
  private final Throwable throwable;
  private final Object eventData;

  /**
   * Create a new event.
   *
   * @param t The exception.
   * @param eventData The event data.
   * @param occurred The occurrence date / time of the event.
   */
  public ExceptionEvent(Throwable t, Object eventData, Instant occurred)
  {
    super(occurred);
    this.throwable = t;
    this.eventData = eventData;
  }

  /**
   * Create a new event where the occurred time defaults to being 'now'.
   *
   * @param t The exception.
   * @param eventData The event data.
   */
  public ExceptionEvent(Throwable t, Object eventData)
  {
    this(t, eventData, Instant.now());
  }

  /**
   * Get the exception / {@link Throwable} instance for the event.
   *
   * @return The exception / {@link Throwable} instance for the event.
   */
  public Throwable getThrowable()
  {
    return this.throwable;
  }

  /**
   * Get the event data for the event.
   *
   * @return The event data for the event.
   */
  public Object getEventData()
  {
    return this.eventData;
  }

  @Override
  public int hashCode()
  {
    // Folds in the inherited hash of the occurrence time, keeping hashCode consistent with equals,
    // which also checks the base fields.
    return Objects.hash(super.hashCode(), this.throwable, this.eventData);
  }

  @Override
  public boolean equals(Object object)
  {
    boolean result = false;

    if (object instanceof ExceptionEvent)
    {
      ExceptionEvent that = (ExceptionEvent) object;

      // canEqual is asked of the other object so that a subclass narrowing it cannot equal a plain
      // ExceptionEvent in one direction only. The throwable is compared with its own equals,
      // usually identity, so two events wrapping distinct but alike exceptions are unequal.
      result = that.canEqual(this)
               && Objects.equals(this.throwable, that.throwable)
               && Objects.equals(this.eventData, that.eventData)
               && super.equals(that);
    }

    return result;
  }

  @Override
  protected boolean canEqual(Object other)
  {
    return (other instanceof ExceptionEvent);
  }
}
