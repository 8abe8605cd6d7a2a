/*
 * Forwards every call to a delegate event manager while recording each observer registered through
 * this wrapper, so that unregisterAll detaches only those observers from the delegate and leaves
 * others registered directly on it untouched.
 */
package com.landetia.platform.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper around an event manager that tracks registered observers from a callers perspective.
 */
public class ChainedEventManager implements EventManager
{
  private final EventManager delegate;
  /**
   * A list, so an observer registered twice appears twice; remove drops only its first occurrence.
   */
  private final List<EventObserver<?>> observers = new ArrayList<>();

  /**
   * Create a new ChainedEventManager.
   *
   * @param delegate The delegate that methods are forwarded to.
   */
  public ChainedEventManager(EventManager delegate)
  {
    this.delegate = delegate;
  }

  @Override
  public <T> void post(T event)
  {
    delegate.post(event);
  }

  @Override
  public <T> Observable<T> send(T event)
  {
    return delegate.send(event);
  }

  @Override
  public <T> Observable<T> send(T event, EventObserver<T> onCompleteObserver)
  {
    return delegate.send(event, onCompleteObserver);
  }

  @Override
  public <T> void register(EventObserver<T> observer)
  {
    delegate.register(observer);
    observers.add(observer);
  }

  @Override
  public <T> void register(EventObserver<T> observer, EventFilter<T> filter)
  {
    delegate.register(observer, filter);
    observers.add(observer);
  }

  @Override
  public <T> boolean unregister(EventObserver<T> observer)
  {
    observers.remove(observer);
    return delegate.unregister(observer);
  }

  @Override
  public void unregisterAll()
  {
    // Only observers registered through this wrapper are removed from the delegate, and the
    // delegate's return values are ignored.
    for (EventObserver<?> observer : observers)
    {
      delegate.unregister(observer);
    }

    observers.clear();
  }
}
