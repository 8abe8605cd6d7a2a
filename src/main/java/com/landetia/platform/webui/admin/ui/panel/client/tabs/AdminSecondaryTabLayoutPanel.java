/*
 * A secondary tab layout panel that also holds its secondary view's TabController, which
 * AdminSecondaryTabPanelView sets; the primary view reads it to select and re-fire secondary tabs.
 */
package com.landetia.platform.webui.admin.ui.panel.client.tabs;

import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.TabPanel;
import com.landetia.wx.tabpanel.client.secondary.view.SecondaryTabLayoutPanel;

public class AdminSecondaryTabLayoutPanel extends SecondaryTabLayoutPanel {

	TabController secondaryTabController;

	public AdminSecondaryTabLayoutPanel(TabPanel tabPanel) {
		super(tabPanel);
	}

	public TabController getSecondaryTabController() {
		return secondaryTabController;
	}

	public void setSecondaryTabController(final TabController secondaryTabController) {
		this.secondaryTabController = secondaryTabController;
	}

}
