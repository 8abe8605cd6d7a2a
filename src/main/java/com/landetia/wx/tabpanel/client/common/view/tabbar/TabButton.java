/*
 * Builds the clickable button for one tab: a styled panel with an optional icon followed by the
 * tab name. TabPanel adds and removes the selected style on it, and TabController listens for its
 * clicks to select the tab.
 */
package com.landetia.wx.tabpanel.client.common.view.tabbar;

import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.InlineLabel;
import com.landetia.wx.tabpanel.client.common.view.TabPanelCss;

/**
 * The clickable button of one tab in a tab bar.
 */
public class TabButton extends Composite implements HasClickHandlers {

    private final FlowPanel panel = new FlowPanel();
    private final TabSelection tabSelection;

    public TabButton(final TabSelection tabSelection, final TabPanelCss css) {
        this.tabSelection = tabSelection;
        panel.setStyleName(css.tabButton());
        // A text-only tab gets no image, so the label is then the panel's only child.
        if (tabSelection.getImage() != null) {
            panel.add(new Image(tabSelection.getImage()));
        }
        panel.add(new InlineLabel(tabSelection.getTabName()));
        initWidget(panel);
        // Uses the tab id as the debug id; this is called after initWidget, which gives the
        // composite its element.
        ensureDebugId(tabSelection.getTabId());
    }

    public TabSelection getTabSelection() {
        return tabSelection;
    }

    @Override
    public HandlerRegistration addClickHandler(final ClickHandler handler) {
        // Listens on the DOM element, because a Composite fires no click events of its own.
        return addDomHandler(handler, com.google.gwt.event.dom.client.ClickEvent.getType());
    }
}
