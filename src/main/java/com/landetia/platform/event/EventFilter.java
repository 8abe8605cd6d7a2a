package com.landetia.platform.event;

/**
 * Used to filter the events observed by an observer.  This can be created to be specific with specific observers or
 * generic and used with any observer.  A generic {@link PassthroughFilter} is included with
 * the framework to allow all events to pass through to all observers.
 *
 * @param <T> The type of event this filter can filter.
 */
public interface EventFilter<T>
{
  /**
   * Process the event and determine if it is a match for an observer.
   *
   * @param event The event to match.
   *
   * @return <code>true</code> if the event matches; <code>false</code> otherwise.
   */
  boolean match(T event);
}
