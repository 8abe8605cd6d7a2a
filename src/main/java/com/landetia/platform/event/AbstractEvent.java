package com.landetia.platform.event;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.time.Instant;
import java.util.Objects;

import javax.validation.constraints.NotNull;

/**
 * Base class for events.
 */
public abstract class AbstractEvent implements Event
{
  private static final long serialVersionUID = 1L;

  @JsonProperty(FIELD_NAME_OCCURRED)
  @NotNull
  private final Instant occurred;

  /**
   * Defines the name of the occurred field.
   */
  public static final String FIELD_NAME_OCCURRED = "occurred";

  /**
   * Create a new instance of the object using the Instant.now() as the value for the occurred property.
   */
  public AbstractEvent()
  {
    this(Instant.now());
  }

  /**
   * Create a new instance of the object.
   *
   * @param occurred The event occurrence time.  If set to <code>null</code> this will default to having an
   * occurrence time of Instant.now().
   */
  public AbstractEvent(Instant occurred)
  {
    // A null time falls back to Instant.now(), so getOccurred() never returns null for events
    // built through this class.
    this.occurred = (occurred != null) ? occurred : Instant.now();
  }

  @Override
  public Instant getOccurred()
  {
    return occurred;
  }

  @Override
  public int hashCode()
  {
    int hash = 7;

    // Only the occurrence time feeds the hash, so events of different subclasses that occurred at
    // the same instant share a base hash.
    hash = 53 * hash + Objects.hashCode(this.occurred);
    return hash;
  }

  @Override
  public boolean equals(Object obj)
  {
    boolean ret = false;

    if (obj instanceof AbstractEvent)
    {
      AbstractEvent that = (AbstractEvent) obj;

      // Asking the other object's canEqual keeps equality symmetric: a subclass that narrows
      // canEqual refuses a plain AbstractEvent, so neither side reports a match.
      ret = that.canEqual(this)
            && Objects.equals(this.occurred, that.occurred);
    }

    return ret;
  }

  /**
   * Can this object equal the {@code other} object.
   *
   * @param other The other object.
   *
   * @return {@code true} if the equality can be determined; {@code false} otherwise.
   */
  protected boolean canEqual(Object other)
  {
    return (other instanceof AbstractEvent);
  }
}
