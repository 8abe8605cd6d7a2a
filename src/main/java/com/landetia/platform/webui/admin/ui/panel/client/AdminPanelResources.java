/*
 * Gives one shared bundle whose css() merges the common theme stylesheet with AdminPanel.css; the
 * admin views take their class names from INSTANCE.css().
 */
package com.landetia.platform.webui.admin.ui.panel.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.landetia.wx.theme.common.ThemedResources;

public interface AdminPanelResources extends ThemedResources {

	AdminPanelResources INSTANCE = GWT.create(AdminPanelResources.class);

	@Override
	@ClientBundle.Source({ "com/landetia/wx/theme/common/ThemeBasedCss.css", "AdminPanel.css" })
	AdminPanelCss css();
}
