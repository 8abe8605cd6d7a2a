/*
 * GWT client bundle holding the admin help image and the admin CSS; the form panels read their
 * class names through INSTANCE.
 */
package com.landetia.platform.webui.admin.ui.common.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.landetia.wx.theme.common.ThemedResources;

public interface AdminCommonResources extends ThemedResources {

    AdminCommonResources INSTANCE = GWT.create(AdminCommonResources.class);

    @ClientBundle.Source(value = "images/Help.png")
    ImageResource help();

    @Override
    @ClientBundle.Source(value = { "com/landetia/wx/theme/common/ThemeBasedCss.css", "AdminCommon.css" })
    AdminCommonCss css();

}
