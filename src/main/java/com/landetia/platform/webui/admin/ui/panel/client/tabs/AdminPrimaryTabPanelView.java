/*
 * Fills the admin primary tab bar from the shared AdminTabFactory and keeps the secondary tabs in
 * step. initButtons gives the factory the panel's session data, adds a tab for each primary entry,
 * selects the initial tabs, and then adds the help button and a primary selection handler. The
 * help button stays hidden until setHelpUrl is called.
 */
package com.landetia.platform.webui.admin.ui.panel.client.tabs;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.ui.AcceptsOneWidget;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.webui.admin.ui.panel.client.AdminPanelCss;
import com.landetia.platform.webui.admin.ui.panel.client.AdminPanelResources;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;
import com.landetia.wx.tabpanel.client.primary.view.PrimaryTabPanelView;
import com.landetia.wx.tabpanel.client.primary.view.toolbar.HelpButton;

public class AdminPrimaryTabPanelView extends PrimaryTabPanelView {
	HelpButton helpButton;
	/**
	 * Set once the first tab passed to selectInitialTab has been selected, so only the first
	 * primary tab in the factory list is selected during initButtons.
	 */
	boolean initialTabSelected = false;

	private static final AdminPanelCss CSS = AdminPanelResources.INSTANCE.css();

	public AdminPrimaryTabPanelView(final AcceptsOneWidget tabContentArea, final AdminPrimaryTabPanel tabPanel) {
		super(tabContentArea, tabPanel);
		CSS.ensureInjected();
	}

	@Override
	public void initButtons() {

		AdminTabFactory tabFactory = AdminTabFactory.getInstance();
		// take the session user data from the PrimaryTabPanel
		SessionUserData sessionUserData = null;
		// This stays null when the tab panel is not an AdminPrimaryTabPanel; the factory is a
		// shared instance, so this call replaces whatever session data it held before.
		if (getTabPanel() instanceof AdminPrimaryTabPanel) {
			sessionUserData = ((AdminPrimaryTabPanel) getTabPanel()).getSessionUserData();
		}
		tabFactory.setSessionUserData(sessionUserData);

		for (TabSelection tabSelection : tabFactory.getPrimaryTabList()) {
			Widget tabContent = tabFactory.getTabContent(tabSelection, getTabController());
			addTab(tabSelection, tabContent);
			this.selectInitialTab(tabSelection, tabContent);
		}
		addToolButtons();
		addParentToChildSelectionHandler();

	}

	private void selectInitialTab(TabSelection tabSelection, Widget tabContent) {
		// Select the first tab so that secondaryTab buttons are rendered
		if (!initialTabSelected) {
			getTabController().selectTab(tabSelection);
			initialTabSelected = true;
		}
		// select the first secondaryTab so that the secondaryTabContainer has content
		if (tabContent instanceof AdminSecondaryTabLayoutPanel) {
			// Unlike the primary selection above, this runs for every primary tab whose content is
			// a secondary panel, and each one gets its own selectTab call on its secondary
			// controller.
			AdminSecondaryTabLayoutPanel adminSecondaryTabLayoutPanel = (AdminSecondaryTabLayoutPanel) tabContent;
			TabController secondaryTabController = adminSecondaryTabLayoutPanel.getSecondaryTabController();
			secondaryTabController.selectTab("");
		}
	}

	/*
	 * When a primaryTab gets selected then pass the selection to the associated secondaryTabPanel
	 */
	private void addParentToChildSelectionHandler() {
		getTabController().addSelectionHandler(new SelectionHandler<TabSelection>() {

			@Override
			public void onSelection(SelectionEvent<TabSelection> event) {
				// On tab selection, update secondary tab content based on selected tab from previous secondary tab tree.
				final IsWidget isWidget = getTabController().getSelectedTabContent();
				if (isWidget instanceof AdminSecondaryTabLayoutPanel) {
					AdminSecondaryTabLayoutPanel adminSecondaryTabLayoutPanel = (AdminSecondaryTabLayoutPanel) isWidget;
					TabController secondaryTabController = adminSecondaryTabLayoutPanel.getSecondaryTabController();
					final TabSelection selectedTab = secondaryTabController.getSelectedTab();
					if (selectedTab != null) {
						// Re-fires the secondary panel's current selection on its own controller
						// so that its content is shown again after switching back; nothing is
						// fired when that panel has no selected tab.
						SelectionEvent.fire(secondaryTabController, selectedTab);
					}
				}

			}
		});
	}

	@Override
	protected void addToolButtons() {
		helpButton = new HelpButton();
		helpButton.addStyleName(CSS.helpButtonHidden());
		addToolButton(helpButton);
	}

	/**
	 * Does nothing while helpButton is still null, that is before addToolButtons has run;
	 * otherwise it swaps the hidden class for the visible one and sets the URL.
	 */
	public void setHelpUrl(String helpUrl) {
		if (helpButton != null) {
			helpButton.removeStyleName(CSS.helpButtonHidden());
			helpButton.addStyleName(CSS.helpButtonVisible());
			helpButton.setUrl(helpUrl);
		}
	}
}
