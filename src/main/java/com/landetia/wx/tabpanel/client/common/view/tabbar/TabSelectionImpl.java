/*
 * Immutable holder for a tab's id, shown name and optional icon, exactly as passed to the
 * constructor.
 */
package com.landetia.wx.tabpanel.client.common.view.tabbar;

import com.google.gwt.resources.client.ImageResource;

/**
 * Plain {@link TabSelection} holding the values it was built with.
 */
public class TabSelectionImpl implements TabSelection {

    private final String tabId;
    private final String tabName;
    private final ImageResource image;

    /**
     * Any argument may be null: a null image gives a text-only button, and
     * TabController.selectTab(String) skips tabs whose id is null.
     */
    public TabSelectionImpl(final String tabId, final String tabName, final ImageResource image) {
        this.tabId = tabId;
        this.tabName = tabName;
        this.image = image;
    }

    @Override
    public String getTabId() {
        return tabId;
    }

    @Override
    public String getTabName() {
        return tabName;
    }

    @Override
    public ImageResource getImage() {
        return image;
    }
}
