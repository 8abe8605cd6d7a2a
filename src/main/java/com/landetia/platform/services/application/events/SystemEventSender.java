/*
 * Runs a fixed startup sequence from the post-construct hook, only when the
 * send-startup-system-event property is present and not false. Each of the three steps runs even
 * if an earlier one failed with one of the caught exception types.
 */
package com.landetia.platform.services.application.events;

import com.landetia.platform.alert.service.datamigration.EventServiceSubscriptionMigration;
import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.event.service.api.EventService;
import com.landetia.platform.event.service.api.Events;
import com.landetia.platform.event.service.api.TriggerData;
import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.platform.services.application.configuration.events.test.TestTriggerImpl;
import com.landetia.platform.validation.ValidationFailedException;

import java.lang.invoke.MethodHandles;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Profile;
import org.springframework.stereotype.Component;

/**
 * On initialization, registers the default event trigger if it is missing,
 * posts a startup system event and, when available, starts the subscription
 * based migration.
 * 
 */
@Component
@ConditionalOnProperty("vsp.services.application.send-startup-system-event")
@Profile({"default", "events"})
public class SystemEventSender {

  private static final Logger logger = LoggerFactory.getLogger(MethodHandles.lookup().lookupClass());

  @Inject
  private EventService eventService;

  // Stays null when no migration bean exists, which the null check before subscribing relies on.
  @Autowired(required = false)
  private EventServiceSubscriptionMigration eventServiceSubscriptionMigration;

  public void createAndSendSystemEvent() {
    try {
      // A null result means no trigger with that name exists, so the test trigger data is
      // registered, and the logged id comes from the stored result.
      TriggerData trigger = eventService.getTriggerData("Default trigger");
      if (trigger == null) {
        trigger = TestTriggerImpl.getTriggerData();
        final TriggerData result = eventService.registerTriggerData(trigger);
        logger.info("Event trigger:{} was successfully registered.", result.getId());
      } else {
        logger.info("Event trigger: {} has been already registered.", trigger.getId());
      }
    } catch (IllegalArgumentException | ValidationFailedException | DataAccessException | IllegalStateException ex) {
      logger.error("Failed to register event trigger.", ex);
    }
    try {
      DtoEvent event =
          Events.systemEventBuilder().message("Starting up").source("platform-services-application").severity(65)
              .code("Startup").build();
      // Reassigned to the event the service returns, so the log shows what was posted rather than
      // what was built.
      event = eventService.postEvent(event);
      logger.info("Posted startup event {}", event);
    } catch (IllegalArgumentException | ValidationFailedException | DataAccessException | IllegalStateException ex) {
      logger.error("Failed to post startup event.", ex);
    }

    // Runs whatever the earlier outcomes were; exceptions thrown here are not caught.
    if (eventServiceSubscriptionMigration != null) {
      logger.info("Starting the subscription based migration");
      eventServiceSubscriptionMigration.subscribe(eventService);
    }
  }

  @PostConstruct
  public void sendSystemEvent() {
    createAndSendSystemEvent();
  }
}
