/*
 * Singleton validator for SourceGroupEvent. The holder idiom creates the instance lazily on the
 * first getInstance call, and class initialization makes that creation thread-safe.
 */
package com.landetia.platform.sourcegroup.service.api.event;

import com.landetia.platform.dto.validation.AbstractDefaultDtoValidator;

public class SourceGroupEventValidator extends AbstractDefaultDtoValidator<SourceGroupEvent> {

    private static class Holder {
        private static final SourceGroupEventValidator INSTANCE = new SourceGroupEventValidator();
    }

    public static SourceGroupEventValidator getInstance() {
        return SourceGroupEventValidator.Holder.INSTANCE;
    }

    private SourceGroupEventValidator() {
    }
}
