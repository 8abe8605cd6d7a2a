package com.landetia.platform.event;

import java.io.Serializable;
import java.time.Instant;

/**
 * Base interface for events.
 */
public interface Event extends Serializable
{
  /**
   * The date/time the event occurred.
   *
   * @return The occurrence date/time of the event as an {@link Instant}.
   */
  Instant getOccurred();
}
