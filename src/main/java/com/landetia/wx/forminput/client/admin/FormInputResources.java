/*
 * Bundles the error icon and the admin form stylesheet behind one shared INSTANCE made by
 * GWT.create, whose css the inputs inject before use.
 */
package com.landetia.wx.forminput.client.admin;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.landetia.wx.theme.common.ThemedResources;

public interface FormInputResources extends ThemedResources {

    FormInputResources INSTANCE = GWT.create(FormInputResources.class);

    @ClientBundle.Source("images/Error.png")
    ImageResource errorIcon();

    /**
     * The stylesheet is compiled from the common theme sheet followed by FormInput.css.
     */
    @Override
    @ClientBundle.Source({ "com/landetia/wx/theme/common/ThemeBasedCss.css", "FormInput.css" })
    FormInputCss css();
}
