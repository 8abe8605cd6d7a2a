package com.landetia.platform.event;

/**
 * Generic passthrough filter.
 *
 * This simply returns true and results in all events from the publisher being sent to the subscriber.  This is
 * typically used when an observer wants to receive all events.
 */
public class PassthroughFilter implements EventFilter<Event>
{
  @Override
  public boolean match(Event event)
  {
    // Accepts every event, including null, without inspecting it.
    return true;
  }
}
