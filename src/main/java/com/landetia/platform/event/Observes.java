package com.landetia.platform.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Denotes an object's method that directly observes events.  Unless another filter is given, the passthrough filter
 * is used and all events are passed on to the observer.
 */
@Target(
  {
    ElementType.METHOD
  }
)
@Retention(
  RetentionPolicy.RUNTIME
)
@Deprecated
public @interface Observes
{
  // Names a filter class rather than an instance; left unset, every event reaches the annotated
  // method.
  Class<?> filter() default PassthroughFilter.class;
}
