package com.landetia.platform.event.service.api;

import com.landetia.platform.validation.ObjectValidator;

/**
 * Validates ChannelData objects.
 */
public interface ChannelDataValidator extends ObjectValidator<ChannelData> {
}
