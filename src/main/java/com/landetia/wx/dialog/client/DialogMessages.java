/*
 * Button texts of the dialogs, read through the single INSTANCE that GWT.create makes.
 */
package com.landetia.wx.dialog.client;

import com.google.gwt.core.client.GWT;
import com.landetia.wx.localization.StringBundle;

/**
 * Texts of the dialog buttons.
 */
public interface DialogMessages extends StringBundle {

    /**
     * An interface constant, so one generated implementation is shared by all dialogs.
     */
    DialogMessages INSTANCE = GWT.create(DialogMessages.class);

    @Default("OK")
    String ok();

    @Default("Cancel")
    String cancel();

    @Default("Save")
    String save();

    @Default("Close")
    String close();
}
