package com.landetia.wx.tabpanel.client.secondary.view;

import com.landetia.wx.tabpanel.client.common.view.TabLayoutPanel;
import com.landetia.wx.tabpanel.client.common.view.TabPanel;

/**
 * The content of a primary tab that has sub tabs: their tab bar above their content.
 */
public class SecondaryTabLayoutPanel extends TabLayoutPanel {

    /**
     * The bar height comes from tabPanel.getBarHeight(), 30 pixels for a SecondaryTabPanel.
     */
    public SecondaryTabLayoutPanel(final TabPanel tabPanel) {
        super(tabPanel);
    }
}
