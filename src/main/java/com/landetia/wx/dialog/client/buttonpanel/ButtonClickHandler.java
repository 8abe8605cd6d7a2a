package com.landetia.wx.dialog.client.buttonpanel;

/**
 * Receives the clicks of the buttons of a button panel. In a dialog, returning true closes the
 * dialog.
 */
public interface ButtonClickHandler {

    /**
     * A ButtonPanel on its own ignores the result. In a dialog, true closes it.
     */
    boolean onButtonOneClicked();

    boolean onButtonTwoClicked();

    boolean onButtonThreeClicked();
}
