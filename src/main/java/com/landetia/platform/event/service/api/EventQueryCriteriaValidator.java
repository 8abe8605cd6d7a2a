/*
 * Validates EventQueryCriteria values with the rules of AbstractDefaultDtoValidator and nothing
 * more, through one lazily created shared instance. EventQueryCriteria.check calls it on every
 * built criteria and throws IllegalStateException when the response is invalid.
 */
package com.landetia.platform.event.service.api;

import com.landetia.platform.dto.validation.AbstractDefaultDtoValidator;
import com.landetia.platform.validation.ValidationResponse;

public final class EventQueryCriteriaValidator extends AbstractDefaultDtoValidator<EventQueryCriteria> {

    private static final class Holder {
        // use Holder lazy initialization
        private static final EventQueryCriteriaValidator INSTANCE = new EventQueryCriteriaValidator();
    }

    public static EventQueryCriteriaValidator getInstance() {
        return Holder.INSTANCE;
    }

    private EventQueryCriteriaValidator() {

    }

    /**
     * Returns the base response unchanged, so a rule added here must go into that same response
     * for check to see it.
     */
    @Override
    public ValidationResponse validate(EventQueryCriteria queryCriteria) {
        ValidationResponse response = super.validate(queryCriteria);

        // no additional validations by now, override here to add new validations

        return response;
    }
}
