/*
 * Client bundle that supplies the default list panel's stylesheet through the themed resources
 * contract.
 */
package com.landetia.platform.webui.admin.ui.common.client.defaultlistpanel;

import com.google.gwt.core.client.GWT;
import com.google.gwt.resources.client.ClientBundle;
import com.landetia.wx.theme.common.ThemedResources;

public interface DefaultListPanelResources extends ThemedResources {
	static final DefaultListPanelResources INSTANCE = GWT.create(DefaultListPanelResources.class);

	/**
	 * Both files are merged in this order, so rules in DefaultListPanel.css come after the shared
	 * theme rules and can override them.
	 */
	@Override
	@ClientBundle.Source({ "com/landetia/wx/theme/common/ThemeBasedCss.css",
			"DefaultListPanel.css" })
	DefaultListPanelCss css();
}
