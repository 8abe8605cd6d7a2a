/*
 * Names an ObjectValidator specialised to check TriggerData objects.
 */
package com.landetia.platform.event.service.api;

import com.landetia.platform.validation.ObjectValidator;

public interface TriggerDataValidator extends ObjectValidator<TriggerData> {

}
