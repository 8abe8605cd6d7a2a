/*
 * Validates trigger data through one lazily created instance. It rejects null input with an
 * exception, runs the inherited DTO checks, then reports a null entry in the output events list.
 */
package com.landetia.platform.event.service.api;

import com.landetia.platform.dto.validation.AbstractDefaultDtoValidator;
import com.landetia.platform.validation.ValidationResponse;

import java.util.List;

@SuppressWarnings("WeakerAccess")
public class DefaultTriggerDataValidator extends AbstractDefaultDtoValidator<TriggerData>
    implements TriggerDataValidator {

    /**
     * The JVM creates the instance only when this class is first initialized, which happens on the
     * first getInstance call.
     */
    private static class Holder {
        private static final TriggerDataValidator INSTANCE = new DefaultTriggerDataValidator();
    }

    /**
     * Returns the singleton instance of the {@link TriggerDataValidator}.
     *
     * @return the singleton {@code TriggerDataValidator} instance.
     */
    public static TriggerDataValidator getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public ValidationResponse validate(TriggerData triggerData) {
        if (triggerData == null) {
            throw new IllegalArgumentException("Trigger data must not be null");
        }

        ValidationResponse response = super.validate(triggerData);

        List<TriggerOutputEvent> triggerOutputEvents = triggerData.getOutputEvents();
        // A missing output events list is accepted; only null elements inside a present list are
        // errors.
        if (triggerOutputEvents != null) {
            for (TriggerOutputEvent triggerOutputEvent : triggerOutputEvents) {
                if (triggerOutputEvent == null) {
                    String message = "Event trigger has a null in its output events.";
                    response.addError("events", ValidationResponse.ValidationErrorCode.INVALID_CONTENT, message);
                    // One null is enough to report, so a list like [e1, null, null] yields a
                    // single INVALID_CONTENT error on "events".
                    break;
                }
            }
        }

        return response;
    }

    private DefaultTriggerDataValidator() {
    }
}
