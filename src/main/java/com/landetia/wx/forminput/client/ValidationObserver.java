package com.landetia.wx.forminput.client;

/**
 * Told the result each time a form validates its inputs.
 */
public interface ValidationObserver {

    /**
     * valid is true only when every input of the form accepted its value.
     */
    void onValidate(boolean valid);
}
