package com.landetia.wx.tabpanel.client.common.controller;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.HasSelectionHandlers;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.ui.AcceptsOneWidget;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.wx.tabpanel.client.common.view.TabPanel;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the tabs of one tab bar with their contents. Selecting a tab shows its content in the
 * content area, marks its button and fires a {@link SelectionEvent} to the selection handlers.
 */
public class TabController implements HasSelectionHandlers<TabSelection> {

    /**
     * Fires with this controller as the event source.
     */
    private final HandlerManager handlerManager = new HandlerManager(this);
    private final AcceptsOneWidget tabContentArea;
    private final TabPanel tabPanel;
    private final List<TabSelection> tabs = new ArrayList<TabSelection>();
    /**
     * TabSelectionImpl does not override equals, so lookups need the same tab instance that was
     * added.
     */
    private final Map<TabSelection, Widget> tabContents = new HashMap<TabSelection, Widget>();
    private TabSelection selectedTab;

    public TabController(final AcceptsOneWidget tabContentArea, final TabPanel tabPanel) {
        this.tabContentArea = tabContentArea;
        this.tabPanel = tabPanel;
    }

    /**
     * Adds the tab at the end of the tab bar; a click on its button selects it.
     */
    public void addTab(final TabSelection tabSelection, final Widget tabContent) {
        // Adding the same tab twice lists it twice, while the map keeps only the last content.
        tabs.add(tabSelection);
        tabContents.put(tabSelection, tabContent);
        tabPanel.addTabButton(tabSelection).addClickHandler(new ClickHandler() {
            @Override
            public void onClick(final ClickEvent event) {
                selectTab(tabSelection);
            }
        });
    }

    /**
     * Shows the content of the tab and fires the selection; a tab this controller does not hold is
     * ignored.
     */
    public void selectTab(final TabSelection tabSelection) {
        // contains uses equals, so a tab that was never added is ignored without any change.
        if (!tabs.contains(tabSelection)) {
            return;
        }
        // Content and button mark change before the event fires, so handlers see the new state.
        // Selecting the tab already selected fires again.
        selectedTab = tabSelection;
        tabContentArea.setWidget(tabContents.get(tabSelection));
        tabPanel.setSelected(tabSelection);
        SelectionEvent.fire(this, tabSelection);
    }

    /**
     * Selects the tab with the given id, or the first tab when no tab has that id.
     */
    public void selectTab(final String tabId) {
        for (TabSelection tab : tabs) {
            // A tab with a null id never matches, so a null tabId selects the first tab.
            if (tab.getTabId() != null && tab.getTabId().equals(tabId)) {
                selectTab(tab);
                return;
            }
        }
        // With no tabs nothing is selected and getSelectedTab stays null.
        if (!tabs.isEmpty()) {
            selectTab(tabs.get(0));
        }
    }

    /**
     * @return the selected tab, or null before any selection
     */
    public TabSelection getSelectedTab() {
        return selectedTab;
    }

    /**
     * @return the content of the selected tab, or null before any selection
     */
    public IsWidget getSelectedTabContent() {
        return selectedTab == null ? null : tabContents.get(selectedTab);
    }

    public List<TabSelection> getTabs() {
        // The live list; adding to it gives no button and no content.
        return tabs;
    }

    @Override
    public HandlerRegistration addSelectionHandler(final SelectionHandler<TabSelection> handler) {
        // Handlers are told after the content is shown, on each selectTab that passes the contains
        // check.
        return handlerManager.addHandler(SelectionEvent.getType(), handler);
    }

    @Override
    public void fireEvent(final GwtEvent<?> event) {
        handlerManager.fireEvent(event);
    }
}
