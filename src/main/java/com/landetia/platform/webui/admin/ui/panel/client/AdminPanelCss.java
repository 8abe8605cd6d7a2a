package com.landetia.platform.webui.admin.ui.panel.client;

import com.google.gwt.resources.client.CssResource;
import com.landetia.wx.theme.common.ThemeBasedCss;

/**
 * Style names for the admin panel; the help button classes are swapped by the primary tab view
 * when a help URL arrives.
 */
public interface AdminPanelCss extends ThemeBasedCss {
	String tabContent();

	/**
	 * The help button is hidden initially and made visible once a help URL is set
	 */
	@CssResource.ClassName("helpButton-visible")
	String helpButtonVisible();

	@CssResource.ClassName("helpButton-hidden")
	String helpButtonHidden();
}
