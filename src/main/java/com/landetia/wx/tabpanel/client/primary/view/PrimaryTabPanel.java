/*
 * The main tab bar: the shared tab bar with the primary style name and a fixed height.
 */
package com.landetia.wx.tabpanel.client.primary.view;

import com.landetia.wx.tabpanel.client.common.view.TabPanel;

/**
 * The upper, main tab bar.
 */
public class PrimaryTabPanel extends TabPanel {

    public PrimaryTabPanel() {
        super(CSS.primaryTabPanel());
    }

    @Override
    public int getBarHeight() {
        // Pixel height that TabLayoutPanel gives to the bar's north slot.
        return 36;
    }
}
