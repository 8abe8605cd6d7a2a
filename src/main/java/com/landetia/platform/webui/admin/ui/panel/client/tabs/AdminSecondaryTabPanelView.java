/*
 * Builds a secondary tab view over an AdminSecondaryTabLayoutPanel's content area and tab panel,
 * then stores the view's controller back into that panel; subclasses supply initButtons.
 */
package com.landetia.platform.webui.admin.ui.panel.client.tabs;

import com.landetia.wx.tabpanel.client.secondary.view.SecondaryTabPanel;
import com.landetia.wx.tabpanel.client.secondary.view.SecondaryTabPanelView;

public abstract class AdminSecondaryTabPanelView extends SecondaryTabPanelView {
	public AdminSecondaryTabPanelView(final AdminSecondaryTabLayoutPanel adminSecondaryTabLayoutPanel) {
		super(adminSecondaryTabLayoutPanel.getTabContentPanel(), (SecondaryTabPanel) adminSecondaryTabLayoutPanel.getTabPanel());
		adminSecondaryTabLayoutPanel.setSecondaryTabController(getTabController());
	}

}
