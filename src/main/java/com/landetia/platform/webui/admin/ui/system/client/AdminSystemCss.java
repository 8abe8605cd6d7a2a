package com.landetia.platform.webui.admin.ui.system.client;

import com.landetia.wx.theme.common.ThemeBasedCss;

/**
 *
 * <h1>AdminSystemCss</h1>
 * <p>Description: To hold system css files.</p>
 * <p>Filename: AdminSystemCss.java</p>
 */
public interface AdminSystemCss extends ThemeBasedCss {
	/**
	 * Width value comes from AdminSystem.css, which is bundled together with the shared theme
	 * stylesheet in AdminSystemResources.
	 */
	String systemPropertyInputLabelWidth();
}
