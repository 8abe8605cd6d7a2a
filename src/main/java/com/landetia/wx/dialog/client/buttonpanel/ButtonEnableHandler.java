package com.landetia.wx.dialog.client.buttonpanel;

/**
 * Enables or disables the first (accepting) button of a button panel.
 */
public interface ButtonEnableHandler {

    /**
     * With false, button one cannot be clicked.
     */
    void onEnableButtonOne(boolean enabled);
}
