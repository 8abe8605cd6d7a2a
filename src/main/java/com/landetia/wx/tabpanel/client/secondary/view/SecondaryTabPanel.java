package com.landetia.wx.tabpanel.client.secondary.view;

import com.landetia.wx.tabpanel.client.common.view.TabPanel;

/**
 * The tab bar shown under a primary tab, holding that tab's sub tabs.
 */
public class SecondaryTabPanel extends TabPanel {

    public SecondaryTabPanel() {
        super(CSS.secondaryTabPanel());
    }

    @Override
    public int getBarHeight() {
        // Height in pixels given to the DockLayoutPanel; the primary bar is 36.
        return 30;
    }
}
