package com.landetia.wx.tabpanel.client.common.view;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabButton;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A tab bar: a row of tab buttons and, at its right end, a row of tool buttons.
 */
public abstract class TabPanel extends Composite {

    /**
     * One bundle style sheet shared by every tab bar.
     */
    protected static final TabPanelCss CSS = TabPanelResources.INSTANCE.css();

    private final FlowPanel panel = new FlowPanel();
    private final FlowPanel tabBar = new FlowPanel();
    private final FlowPanel toolBar = new FlowPanel();
    /**
     * Keeps buttons in the order their tabs were added; adding a tab again replaces its entry,
     * while the earlier button stays in the row.
     */
    private final Map<TabSelection, TabButton> tabButtons = new LinkedHashMap<TabSelection, TabButton>();

    protected TabPanel(final String styleName) {
        // ensureInjected adds the style sheet to the page once; later calls do nothing.
        CSS.ensureInjected();
        panel.setStyleName(styleName);
        tabBar.setStyleName(CSS.tabBar());
        toolBar.setStyleName(CSS.toolBar());
        panel.add(toolBar);
        panel.add(tabBar);
        initWidget(panel);
    }

    /**
     * @return the height of the bar in pixels, used by the layout panel that holds it
     */
    public abstract int getBarHeight();

    /**
     * Adds a button for the tab at the end of the tab row.
     */
    public TabButton addTabButton(final TabSelection tabSelection) {
        // Every button gets the shared style names, whichever bar it is in.
        TabButton button = new TabButton(tabSelection, CSS);
        tabButtons.put(tabSelection, button);
        tabBar.add(button);
        return button;
    }

    /**
     * Marks the button of the given tab as the selected one and every other button as unselected.
     */
    public void setSelected(final TabSelection tabSelection) {
        for (Map.Entry<TabSelection, TabButton> entry : tabButtons.entrySet()) {
            // Compares by identity, not equals; a null or unknown tab unmarks every button.
            entry.getValue().setStyleName(CSS.tabButtonSelected(), entry.getKey() == tabSelection);
        }
    }

    public void addToolButton(final Widget toolButton) {
        toolBar.add(toolButton);
    }
}
