/*
 * Delivers events for one subscription over a channel and retries failed sends on a scheduler.
 * onEvent tries once; when send returns false, reScheduleEvent queues an EventReDispatcher after
 * timeToResend, which calls reSend, which sends again. This repeats until a send succeeds, the
 * event expires, or the scheduler rejects the task. A zero time to live never expires, while a
 * null one counts as already dead.
 */
package com.landetia.platform.event.service;

import com.landetia.platform.event.EventObserver;
import com.landetia.platform.event.service.api.Channel;
import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.event.service.api.Subscription;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import java.time.Duration;
import java.time.Instant;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class EventSubscriptionObserver implements EventObserver<DtoEvent> {
  private final Subscription subscription;
  private final Channel channel;
  private final ScheduledExecutorService scheduler;
  private static final Logger logger = LoggerFactory.getLogger(EventSubscriptionObserver.class.getName());

  EventSubscriptionObserver(Subscription subscription, Channel channel, ScheduledExecutorService scheduler) {
    this.subscription = subscription;
    this.channel = channel;
    this.scheduler = scheduler;
  }

  public void onEvent(DtoEvent event) {
    if (channel.send(event, subscription) == false) {
      reScheduleEvent(event);
    }
  }

  /**
   * Liveness is checked against the current time here, while reScheduleEvent checks it against the
   * planned resend time.
   */
  void reSend(DtoEvent event) {
    boolean alive =
        (
            event.getTimeToLive().equals(Duration.ZERO)
        )
        ||
        isEventAlive(event, Instant.now());

    if (! alive) {
      logger.warn("Event Id: " + event.getId()
          + " died and will not be notified.");
    } else if (channel.send(event, subscription) == false) {
      reScheduleEvent(event);
    }

  }


  private void reScheduleEvent(DtoEvent event) {
    if (event.getTimeToResend() == null) {
      logger.warn("Event Id: " + event.getId()
          + " does not define timeToResend and was not notified to the Subscriber Id: " + subscription.getId() + ".");
    } else {
      // Checking at the next attempt time drops an event that would be dead by then: occurred at 0
      // s, TTL 300 s, resend 120 s, failure at 240 s gives next at 360 s, past 300 s, so no retry.
      Instant next = Instant.now().plus(event.getTimeToResend());
      // As in reSend, a zero TTL never expires.
      boolean alive = Duration.ZERO.equals(event.getTimeToLive()) || isEventAlive(event, next);
      if (alive) {
        try {
          scheduler.schedule(new EventReDispatcher(this, event), event.getTimeToResend().toNanos(),
              TimeUnit.NANOSECONDS);
          logger.info("Event Id: " + event.getId() + " re-scheduled.");
        } catch (RejectedExecutionException e) {
          logger.warn("Shutting down. Event Id: " + event.getId() + " send not re-scheduled.");
        }
      } else {
        logger.warn("Event Id: " + event.getId()
            + " died and was not notified to the Subscriber Id: " + subscription.getId() + ".");
      }
    }
  }

  private static boolean isEventAlive(DtoEvent event, Instant now) {
    if (event.getTimeToLive() == null) {
      return false;
    }
    Instant timeOfDeath = event.getOccurred().plus(event.getTimeToLive());
    if ( now.isAfter(timeOfDeath) ) {
      return false;
    }
    return true;
  }
}
