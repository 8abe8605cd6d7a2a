package com.landetia.wx.dialog.client;

import com.landetia.wx.theme.common.ThemeBasedCss;

/**
 * Style names of the dialogs and button panels.
 */
public interface DialogCss extends ThemeBasedCss {

    /**
     * All names are resolved from the CSS files that DialogResources lists.
     */
    String dialog();

    String dialogContent();

    String dialogCenterHeader();

    String dialogCenterPanel();

    String dialogMessage();

    String buttonPanel();

    /**
     * Added on top of buttonPanel, not in place of it, when the controller centers its buttons.
     */
    String centeredButtonPanel();

    String button();
}
