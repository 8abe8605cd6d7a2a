/*
 * Builds the admin tabs. A shared instance, created lazily as AdminTabFactoryImpl or replaced
 * through setInstance, gives the primary tab list and the widget for any tab.
 * AdminPrimaryTabPanelView sets the session data before it asks for either. getSecondaryTabPanel
 * wraps a list of secondary tabs in a new secondary panel whose tab content again comes from
 * getTabContent.
 */
package com.landetia.platform.webui.admin.ui.panel.client.tabs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.webui.admin.ui.panel.client.AdminPanelCss;
import com.landetia.platform.webui.admin.ui.panel.client.AdminPanelResources;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;
import com.landetia.wx.tabpanel.client.secondary.view.SecondaryTabLayoutPanel;
import com.landetia.wx.tabpanel.client.secondary.view.SecondaryTabPanel;

import java.util.List;

public abstract class AdminTabFactory {

	private static final AdminPanelCss CSS = AdminPanelResources.INSTANCE.css();

	private static AdminTabFactory instance;

	public static AdminTabFactory getInstance() {
		synchronized (AdminTabFactory.class) {
			if (instance == null) {
				instance = GWT.create(AdminTabFactoryImpl.class);
			}
		}
		return instance;
	}

	public static void setInstance(final AdminTabFactory tabFactory) {
		synchronized (AdminTabFactory.class) {
			instance = tabFactory;
		}
	}

	public abstract void setSessionUserData(SessionUserData sessionUserData);

	public abstract List<TabSelection> getPrimaryTabList();

	public abstract Widget getTabContent(TabSelection tabSelection, TabController tabController);

	protected SecondaryTabLayoutPanel getSecondaryTabPanel(final List<TabSelection> secondaryTabList) {
		AdminSecondaryTabLayoutPanel secondaryTabLayoutPanel = new AdminSecondaryTabLayoutPanel(new SecondaryTabPanel());
		secondaryTabLayoutPanel.getTabContentPanel().setStyleName(CSS.tabContent());
		// The anonymous view is not kept: building it wires its controller into the layout panel,
		// and its initButtons adds each listed tab with content from this factory, so subclass
		// overrides of getTabContent apply.
		new AdminSecondaryTabPanelView(secondaryTabLayoutPanel) {
			@Override
			public void initButtons() {
				// add tabs to the SecondaryTabController, thus creating the tabbed secondary navigation panel
				for (final TabSelection tabSelection : secondaryTabList) {
					addTab(tabSelection, AdminTabFactory.this.getTabContent(tabSelection, getTabController()));
				}
			}
		};
		return secondaryTabLayoutPanel;
	}

}
