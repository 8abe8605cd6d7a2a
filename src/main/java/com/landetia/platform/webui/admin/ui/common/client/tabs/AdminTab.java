/*
 * Immutable tab descriptor for the admin tab bar: an id and a display name fixed at construction,
 * with no icon.
 */
package com.landetia.platform.webui.admin.ui.common.client.tabs;

import com.google.gwt.resources.client.ImageResource;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

public class AdminTab
    implements TabSelection {

    private final String tabId;
    private final String tabName;

    public AdminTab(final String tabId, final String tabName) {

        this.tabId = tabId;
        this.tabName = tabName;
    }

    public String getTabId() {

        return this.tabId;
    }

    public String getTabName() {

        return this.tabName;
    }

    public ImageResource getImage() {

        // No admin tab carries an image; callers going through TabSelection get null here.
        return null;
    }
}
