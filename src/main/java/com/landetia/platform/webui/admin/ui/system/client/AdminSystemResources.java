/*
 * Bundles the help icon and the system CSS for the admin system screens, reached through one
 * shared INSTANCE.
 */
package com.landetia.platform.webui.admin.ui.system.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.ImageResource;
import com.landetia.wx.theme.common.ThemedResources;

/**
 *
 * <h1>AdminSystemResources</h1>
 * <p>Description: To hold all css resources for system</p>
 * <p>Filename: AdminSystemResources.java</p>
 */
public interface AdminSystemResources extends ThemedResources {

	AdminSystemResources INSTANCE = GWT.create(AdminSystemResources.class);

	@ClientBundle.Source("images/Help.png")
	ImageResource help();

	/**
	 * Both sheets are combined into one CssResource in the listed order, with the theme base sheet
	 * first.
	 */
	@ClientBundle.Source ({"com/landetia/wx/theme/common/ThemeBasedCss.css", "AdminSystem.css"})
	AdminSystemCss css();
}
