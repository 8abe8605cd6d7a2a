/*
 * A primary tab panel that only carries the session user data from AdminPanel, so that
 * AdminPrimaryTabPanelView can hand it to the tab factory.
 */
package com.landetia.platform.webui.admin.ui.panel.client.tabs;

import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.wx.tabpanel.client.primary.view.PrimaryTabPanel;

public class AdminPrimaryTabPanel extends PrimaryTabPanel {

	private final SessionUserData sessionUserData;

	public AdminPrimaryTabPanel(final SessionUserData sessionUserData) {
		super();
		this.sessionUserData = sessionUserData;
	}

	public SessionUserData getSessionUserData() {
		return sessionUserData;
	}

}
