package com.landetia.wx.tabpanel.client.common.view;

import com.google.gwt.user.client.ui.AcceptsOneWidget;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

/**
 * Fills a tab bar and its content area. The constructor makes the controller and then calls
 * {@link #initButtons()}, where subclasses add their tabs.
 */
public abstract class TabPanelView {

    private final TabPanel tabPanel;
    /**
     * Built before initButtons, so addTab works from there.
     */
    private final TabController tabController;

    protected TabPanelView(final AcceptsOneWidget tabContentArea, final TabPanel tabPanel) {
        this.tabPanel = tabPanel;
        this.tabController = new TabController(tabContentArea, tabPanel);
        // Called from this constructor, before the subclass constructor body and field
        // initializers run, so initButtons must not use subclass fields.
        initButtons();
    }

    /**
     * Adds the tabs through {@link #addTab(TabSelection, Widget)}.
     */
    public abstract void initButtons();

    protected void addTab(final TabSelection tabSelection, final Widget tabContent) {
        tabController.addTab(tabSelection, tabContent);
    }

    public TabController getTabController() {
        return tabController;
    }

    public TabPanel getTabPanel() {
        return tabPanel;
    }
}
