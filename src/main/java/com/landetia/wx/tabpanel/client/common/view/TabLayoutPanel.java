package com.landetia.wx.tabpanel.client.common.view;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.ResizeComposite;
import com.google.gwt.user.client.ui.SimpleLayoutPanel;

/**
 * A tab bar on top of the area that shows the content of the selected tab.
 */
public class TabLayoutPanel extends ResizeComposite {

    private final TabPanel tabPanel;
    /**
     * Shows one widget at a time in the space under the bar.
     */
    private final SimpleLayoutPanel tabContentPanel = new SimpleLayoutPanel();

    public TabLayoutPanel(final TabPanel tabPanel) {
        this.tabPanel = tabPanel;
        DockLayoutPanel dockLayoutPanel = new DockLayoutPanel(Style.Unit.PX);
        // The bar gets a fixed height in pixels; DockLayoutPanel wants the center widget added
        // last, so addNorth must come first.
        dockLayoutPanel.addNorth(tabPanel, tabPanel.getBarHeight());
        dockLayoutPanel.add(tabContentPanel);
        initWidget(dockLayoutPanel);
    }

    public TabPanel getTabPanel() {
        return tabPanel;
    }

    /**
     * @return the area that shows the content of the selected tab
     */
    public SimpleLayoutPanel getTabContentPanel() {
        return tabContentPanel;
    }
}
