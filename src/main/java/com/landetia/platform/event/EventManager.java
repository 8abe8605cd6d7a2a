package com.landetia.platform.event;

/**
 * Event manager.
 */
public interface EventManager
{
  /**
   * Post an event.
   *
   * @param <T> Event type.
   * @param event Event to be sent.
   */
  <T> void post(T event);

  /**
   * Send an event.
   *
   * @param <T> Event type.
   * @param event Event to be sent.
   *
   * @return The observable for the event.
   */
  @Deprecated
  <T> Observable<T> send(T event);

  /**
   * Send an event.
   *
   * @param <T> Event type.
   * @param event Event to be sent.
   * @param onCompleteObserver Observer for the completion of the event.
   *
   * @return The observable for the event.
   */
  @Deprecated
  <T> Observable<T> send(T event, EventObserver<T> onCompleteObserver);

  /**
   * Register an observer to receive all events.
   *
   * @param <T> Observer type.
   * @param observer The observer.
   */
  <T> void register(EventObserver<T> observer);

  /**
   * Register an observer.
   *
   * @param <T> Observer type.
   * @param observer The observer.
   * @param filter The filter used to remove events from the observer.
   */
  <T> void register(EventObserver<T> observer, EventFilter<T> filter);

  /**
   * Unregister an observer.
   *
   * @param <T> Observer type.
   * @param observer The observer.
   *
   * @return {@code true} when the observer was unregistered; {@code false} when there was no observer registered.
   */
  <T> boolean unregister(EventObserver<T> observer);

  /**
   * Unregister all observers.
   */
  void unregisterAll();
}
