package com.landetia.wx.tabpanel.client.primary.view;

import com.google.gwt.user.client.ui.AcceptsOneWidget;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.wx.tabpanel.client.common.view.TabPanelView;

/**
 * View of the primary tab bar, which also carries tool buttons.
 */
public abstract class PrimaryTabPanelView extends TabPanelView {

    /**
     * Tabs are added during this call through initButtons.
     */
    protected PrimaryTabPanelView(final AcceptsOneWidget tabContentArea, final PrimaryTabPanel tabPanel) {
        super(tabContentArea, tabPanel);
    }

    /**
     * Adds the tool buttons through {@link #addToolButton(Widget)}; none by default.
     */
    protected void addToolButtons() {
        // no tool buttons by default
    }

    protected void addToolButton(final Widget toolButton) {
        // Tool buttons go into the bar's tool row, apart from the tab buttons.
        getTabPanel().addToolButton(toolButton);
    }
}
