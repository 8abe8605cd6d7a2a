package com.landetia.platform.event;

/**
 * An observer used with the event manager.
 *
 * @param <T> Event type for the observer.
 */
public interface EventObserver<T>
{
  /**
   * An event to process.
   *
   * @param event The event to process.
   */
  void onEvent(T event);
}
