package com.landetia.wx.tabpanel.client.common.view.tabbar;

import com.google.gwt.resources.client.ImageResource;

/**
 * One tab of a tab bar: an id used for debug ids and lookups, the shown name and an optional icon.
 */
public interface TabSelection {

    /**
     * The id TabController.selectTab(String) looks for; a null id never matches.
     */
    String getTabId();

    String getTabName();

    /**
     * @return the icon shown before the name, or null for a text-only tab
     */
    ImageResource getImage();
}
