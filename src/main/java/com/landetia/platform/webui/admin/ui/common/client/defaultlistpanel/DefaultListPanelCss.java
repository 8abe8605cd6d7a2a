/*
 * Typed CSS class-name accessors for the default list panel, extending the shared theme class
 * names.
 */
package com.landetia.platform.webui.admin.ui.common.client.defaultlistpanel;

import com.google.gwt.resources.client.CssResource;
import com.landetia.wx.theme.common.ThemeBasedCss;

public interface DefaultListPanelCss extends ThemeBasedCss {
	public String dataGrid();

	public String searchLabel();

	public String searchBox();

	/**
	 * The hyphenated class flow-left is not a legal Java name, so this annotation binds it to
	 * flowLeft; flow-right below works the same way.
	 */
	@CssResource.ClassName("flow-left")
	public String flowLeft();

	@CssResource.ClassName("flow-right")	
	public String flowRight();
}
