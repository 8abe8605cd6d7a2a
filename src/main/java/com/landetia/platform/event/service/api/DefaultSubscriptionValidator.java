/*
 * Validates subscriptions through one lazily created instance that rejects null with an exception
 * and otherwise returns the inherited DTO checks' result unchanged.
 */
package com.landetia.platform.event.service.api;

import com.landetia.platform.dto.validation.AbstractDefaultDtoValidator;
import com.landetia.platform.validation.ValidationResponse;

@SuppressWarnings("WeakerAccess")
public class DefaultSubscriptionValidator extends AbstractDefaultDtoValidator<Subscription>
    implements SubscriptionValidator {

    /**
     * The instance is built when this nested class is first initialized, on the first getInstance
     * call, and JVM class initialization keeps that thread-safe.
     */
    private static class Holder {
        private static final SubscriptionValidator INSTANCE = new DefaultSubscriptionValidator();
    }

    /**
     * Returns the singleton instance of the {@link SubscriptionValidator}.
     *
     * @return the singleton {@code SubscriptionValidator} instance.
     */
    public static SubscriptionValidator getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public ValidationResponse validate(Subscription subscription) {
        if (subscription == null) {
            throw new IllegalArgumentException("A subscription must not be null");
        }

        // No rules are added here; every reported error comes from the base validator.
        return super.validate(subscription);
    }

    private DefaultSubscriptionValidator() {
    }
}
