package com.landetia.platform.webui.admin.ui.common.client;

import java.util.List;

/**
 * Handles the server reply for one input, and also receives the value that was validated so the
 * reply can be matched to it.
 */
public interface ServerValidationHandler {

    /**
     * Execute validation logic for certain input with validationValue
     *
     * @param valid
     *            - determine for single input if given value is valid
     * @param messages
     *            - parsed server validation return messages
     * @param validationValue
     *            - the validation value
     */
    public void onServerValidation(boolean valid, List<String> messages, String validationValue);

}
