/*
 * Validates events for the event service through one lazily created instance. It rejects a null
 * event with an exception. Otherwise it runs the inherited DTO checks and adds one rule of its
 * own: an attached trigger must carry an id or an href.
 */
package com.landetia.platform.event.service.api;

import com.landetia.platform.dto.validation.AbstractDefaultDtoValidator;
import com.landetia.platform.util.StringUtils;
import com.landetia.platform.validation.ValidationResponse;

@SuppressWarnings("WeakerAccess")
public class DefaultEventValidator extends AbstractDefaultDtoValidator<DtoEvent> implements EventValidator {

    /**
     * The JVM initializes this nested class, and so builds the instance, only on the first
     * getInstance call; class initialization also makes that creation thread-safe.
     */
    private static class Holder {
        private static final EventValidator INSTANCE = new DefaultEventValidator();
    }

    /**
     * Returns the singleton instance of the {@link EventValidator}.
     *
     * @return the singleton {@code EventValidator} instance.
     */
    public static EventValidator getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public ValidationResponse validate(DtoEvent event) {
        if (event == null) {
            throw new IllegalArgumentException("An event must not be null.");
        }

        ValidationResponse response = super.validate(event);

        TriggerData triggerData = event.getTrigger();
        if (triggerData != null) {
            String triggerHref = triggerData.getHref();
            String triggerId = triggerData.getId();
            // A trigger fails only when both values are blank: id "" with href null adds one
            // MISSING_FIELD error, while id "t1" with no href passes.
            if (StringUtils.isBlank(triggerId) && StringUtils.isBlank(triggerHref)) {
                String message = "Trigger does not have an id or href.";
                response.addError("trigger.id or trigger.href", ValidationResponse.ValidationErrorCode.MISSING_FIELD,
                        message);
            }
        }

        return response;
    }

    private DefaultEventValidator() {
    }
}
