/*
 * Runnable given to a scheduler that, when it fires, hands its one stored event back to the
 * observer for another delivery attempt.
 */
package com.landetia.platform.event.service;

import com.landetia.platform.event.service.api.DtoEvent;

class EventReDispatcher implements Runnable{
  private final EventSubscriptionObserver observer;
  private final DtoEvent event;

  EventReDispatcher(EventSubscriptionObserver observer, DtoEvent event){
    this.observer = observer;
    this.event = event;
  }

  public void run(){
    if (observer != null){
      observer.reSend(event);
    }
  }
}
