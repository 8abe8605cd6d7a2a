package com.landetia.platform.webui.admin.ui.identity.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ImageResource;
import com.landetia.wx.theme.common.ThemedResources;

/**
 * Ui resources(css and img) for the admin/identity module.
 */
public interface AdminIdentityResources extends ThemedResources {
    /**
     * Factory method
     */
    AdminIdentityResources INSTANCE = GWT.create(AdminIdentityResources.class);

    /**
     * Help.
     * 
     * @return ImageResource for help icon
     */
    @Source("images/Help.png")
    ImageResource help();

    /**
     * Themed css.
     * 
     * @return css
     */
    @Source({ "com/landetia/wx/theme/common/ThemeBasedCss.css", "AdminIdentity.css" })
    @Override
    AdminIdentityCss css();

}
