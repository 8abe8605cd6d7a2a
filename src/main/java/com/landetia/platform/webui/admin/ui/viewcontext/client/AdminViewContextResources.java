package com.landetia.platform.webui.admin.ui.viewcontext.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.landetia.wx.theme.common.ThemedResources;

/**
 * AdminViewContextResources.
 * 
 */
public interface AdminViewContextResources extends ThemedResources {

    /**
     * Instance.
     */
    AdminViewContextResources INSTANCE = GWT.create(AdminViewContextResources.class);

    /**
     * Uses /images/Help.png
     *
     * @return ImageResource help image.
     */
    @ClientBundle.Source("images/Help.png")
    ImageResource help();

    /**
     * css.
     *
     * @return AdminViewContextCss
     */
    @Override
    @ClientBundle.Source({ "com/landetia/wx/theme/common/ThemeBasedCss.css", "AdminViewContext.css" })
    AdminViewContextCss css();
}
