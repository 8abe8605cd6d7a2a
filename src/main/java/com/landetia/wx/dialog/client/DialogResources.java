/*
 * Gives the dialogs their styles: css() compiles the theme's shared stylesheet together with
 * Dialog.css into one DialogCss.
 */
package com.landetia.wx.dialog.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.landetia.wx.theme.common.ThemedResources;

public interface DialogResources extends ThemedResources {

    DialogResources INSTANCE = GWT.create(DialogResources.class);

    /**
     * Both files are merged into one stylesheet, with the shared theme file first.
     */
    @Override
    @ClientBundle.Source({ "com/landetia/wx/theme/common/ThemeBasedCss.css", "Dialog.css" })
    DialogCss css();
}
