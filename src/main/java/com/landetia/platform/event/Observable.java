package com.landetia.platform.event;

/**
 * Defines a way to observe an event after it has been published.
 *
 * @param <T> Event that can be observed.
 */
@Deprecated
public interface Observable<T>
{
  /**
   * Called when an event has been fully processed.
   *
   * @param observer The observer called with the event.
   */
  void onComplete(EventObserver<T> observer);
}
