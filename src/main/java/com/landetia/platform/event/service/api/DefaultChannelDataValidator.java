/*
 * Validates channel data with the inherited DTO validation, but throws IllegalArgumentException
 * for null input instead of returning a response. One shared instance is created by the nested
 * holder class when getInstance is first called, and the private constructor keeps other code from
 * making more.
 */
package com.landetia.platform.event.service.api;

import com.landetia.platform.dto.validation.AbstractDefaultDtoValidator;
import com.landetia.platform.validation.ValidationResponse;

/**
 * Default validator for channel data objects, available as a shared instance.
 */
public class DefaultChannelDataValidator extends AbstractDefaultDtoValidator<ChannelData> implements ChannelDataValidator {

    private static class Holder {
        private static final ChannelDataValidator INSTANCE = new DefaultChannelDataValidator();
    }

    public static ChannelDataValidator getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public ValidationResponse validate(final ChannelData channelData) {
        if (channelData == null) {
            throw new IllegalArgumentException("Channel data must not be null");
        }
        return super.validate(channelData);
    }

    private DefaultChannelDataValidator() {
    }
}
