package com.landetia.platform.event.service.api;

import com.landetia.platform.validation.ObjectValidator;

/**
 * Validator used to validate subscription data.
 *
 */
public interface SubscriptionValidator extends ObjectValidator<Subscription>
{
}
