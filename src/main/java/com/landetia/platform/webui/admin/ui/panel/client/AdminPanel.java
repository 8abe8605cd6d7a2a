/*
 * Builds the admin desktop area: a full-size tab layout around an AdminPrimaryTabPanel that
 * carries the session user data, wrapped as this widget, after which init creates the primary tab
 * view over its content and tab panels. setHelpURL forwards to that view, and the resize and
 * initialize callbacks do nothing.
 */
package com.landetia.platform.webui.admin.ui.panel.client;

import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.webui.admin.ui.panel.client.tabs.AdminPrimaryTabPanel;
import com.landetia.platform.webui.admin.ui.panel.client.tabs.AdminPrimaryTabPanelView;
import com.landetia.wx.tabpanel.client.common.view.TabLayoutPanel;
import com.landetia.wx.viewport.client.DesktopArea;
import com.landetia.wx.viewport.client.WxPanel;

public class AdminPanel extends WxPanel implements DesktopArea {
	protected final TabLayoutPanel tabLayoutPanel;
	protected AdminPrimaryTabPanelView adminPrimaryTabPanelView;

	public AdminPanel(final SessionUserData sessionUserData) {
		this.tabLayoutPanel = new TabLayoutPanel(new AdminPrimaryTabPanel(sessionUserData));
		tabLayoutPanel.setSize("100%", "100%");
		addInitializeResizeHandler(this.tabLayoutPanel);

		initWidget(this.tabLayoutPanel);
		init();
	}

	protected void init() {
		// The cast relies on the tab panel being the AdminPrimaryTabPanel that the constructor
		// passed to the layout.
		this.adminPrimaryTabPanelView = new AdminPrimaryTabPanelView(this.tabLayoutPanel.getTabContentPanel(),
				(AdminPrimaryTabPanel) this.tabLayoutPanel.getTabPanel());
	}

	@Override
	public void panelResized(int width, int height) {
		// nothing to do on resize
	}

	@Override
	public void onInitialize() {
		// no need to do anything
	}

	public void setHelpURL(String helpURL) {
		adminPrimaryTabPanelView.setHelpUrl(helpURL);
	}
}
