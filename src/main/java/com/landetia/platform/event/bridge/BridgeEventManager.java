package com.landetia.platform.event.bridge;

import com.landetia.platform.event.Event;
import com.landetia.platform.event.EventManager;
import com.landetia.platform.event.EventObserver;

/**
 * An event manager that supports bridges.
 */
public interface BridgeEventManager extends EventManager
{
  /**
   * Post an event locally.
   *
   * @param <T> Event type.
   * @param event Event to be sent.
   */
  <T> void postLocally(T event);

  /**
   * Register an observer to receive bridge service events.
   *
   * @param observer The observer.
   */
  void registerBridge(EventObserver<Event> observer);

  /**
   * Unregister an observer from receiving bridge service events.
   *
   * @param observer The observer to unregister.
   */
  void unregisterBridge(EventObserver<Event> observer);

  /**
   * Unregister all observers registered to receive bridge service events.
   */
  void unregisterAllBridges();
}
