/*
 * Holds one validator each for events, trigger data, subscriptions and channel data and lets
 * callers reach all four through one object. The no-argument constructor takes the instance
 * returned by getInstance() of each default validator class, while the four-argument one accepts
 * any validators. Each validate method delegates to its validator and returns null when that
 * validator is null, so callers must read null as no validation done rather than as a pass or
 * fail.
 */
package com.landetia.platform.event.service;

import com.landetia.platform.event.service.api.ChannelData;
import com.landetia.platform.event.service.api.ChannelDataValidator;
import com.landetia.platform.event.service.api.DefaultChannelDataValidator;
import com.landetia.platform.event.service.api.DefaultEventValidator;
import com.landetia.platform.event.service.api.DefaultSubscriptionValidator;
import com.landetia.platform.event.service.api.DefaultTriggerDataValidator;
import com.landetia.platform.event.service.api.DtoEvent;
import com.landetia.platform.event.service.api.EventValidator;
import com.landetia.platform.event.service.api.Subscription;
import com.landetia.platform.event.service.api.SubscriptionValidator;
import com.landetia.platform.event.service.api.TriggerData;
import com.landetia.platform.event.service.api.TriggerDataValidator;
import com.landetia.platform.validation.ValidationResponse;

public class EventValidatorBundle {
  /**
   * Package-visible and not final, so code in this package can replace a validator after
   * construction; setting one to null makes its validate method return null.
   */
  EventValidator eventValidator;
  TriggerDataValidator triggerDataValidator;
  SubscriptionValidator subscriptionValidator;
  ChannelDataValidator channelDataValidator;

  public EventValidatorBundle() {
    this(  DefaultEventValidator.getInstance(),
        DefaultTriggerDataValidator.getInstance(),
        DefaultSubscriptionValidator.getInstance(),
        DefaultChannelDataValidator.getInstance());
  }

  public EventValidatorBundle(
      EventValidator eventValidator,
      TriggerDataValidator triggerDataValidator,
      SubscriptionValidator subscriptionValidator,
      ChannelDataValidator channelDataValidator) {
    this.eventValidator = eventValidator;
    this.triggerDataValidator = triggerDataValidator;
    this.subscriptionValidator = subscriptionValidator;
    this.channelDataValidator = channelDataValidator;
  }

  /**
   * Returns the validator's response for the event, or null without calling anything when
   * eventValidator is null; the other three methods follow the same pattern.
   */
  ValidationResponse validateEvent(DtoEvent event) {
    ValidationResponse ret = null;

    if (eventValidator != null) {
      ret = eventValidator.validate(event);
    }
    return ret;
  }

  ValidationResponse validateTriggerData(TriggerData triggerData) {
    ValidationResponse ret = null;

    if (triggerDataValidator != null) {
      ret = triggerDataValidator.validate(triggerData);
    }
    return ret;
  }

  ValidationResponse validateSubscription(Subscription subscription) {
    ValidationResponse ret = null;

    if (subscriptionValidator != null) {
      ret = subscriptionValidator.validate(subscription);
    }
    return ret;
  }

  ValidationResponse validateChannelData(ChannelData channelData) {
    ValidationResponse ret = null;
    if(channelDataValidator != null) {
      ret = channelDataValidator.validate(channelData);
    }
    return ret;
  }
}
