package com.landetia.platform.webui.admin.ui.map.client.tabs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.webui.admin.ui.common.client.PermissionUtils;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.AdminListPanel;
import com.landetia.platform.webui.admin.ui.common.client.tabs.AdminTab;
import com.landetia.platform.webui.admin.ui.map.client.AdminMapMessages;
import com.landetia.platform.webui.admin.ui.map.client.layers.LayerListPanelController;
import com.landetia.platform.webui.admin.ui.map.client.mapviewcontexts.MapViewContextListPanelController;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines Tabs for the maps: the map view contexts and their layers.
 */
public class MapTabs extends PermissionUtils {

    /**
     * Must stay declared before the tab constants: static fields initialize in text order and
     * those constants already call it.
     */
    protected static final AdminMapMessages MESSAGES = GWT.create(AdminMapMessages.class);

    /**
     * Map Tab.
     */
    public static final TabSelection MAPS_1L = new AdminTab("admin-map-1L-tab", MESSAGES.map());

    /**
     * Map View Contexts Tab.
     */
    public static final TabSelection MAP_VIEW_CONTEXTS = new AdminTab("admin-map-mapviewcontexts-tab",
            MESSAGES.mapViewContexts());

    /**
     * Layers Tab.
     */
    public static final TabSelection LAYERS = new AdminTab("admin-map-layers-tab", MESSAGES.layers());

    /**
     * Gets primary tab for MapTabs.
     *
     * @return TabSelection
     */
    public static TabSelection getPrimaryTab() {
        return MAPS_1L;
    }

    /**
     * Gets list of secondary tabs for MapTabs: both with root read permission on VIEW_CONTEXT_MAP.
     *
     * @param sessionUserData {@link SessionUserData}
     * @return List of {@link TabSelection}
     */
    public static List<TabSelection> getSecondaryTabList(SessionUserData sessionUserData) {
        final List<TabSelection> tabSelectionList = new ArrayList<TabSelection>();
        // Both tabs need only read permission; without it the list is empty and no secondary map
        // tab shows.
        if (hasRootReadPermission(sessionUserData, GenericPermission.VIEW_CONTEXT_MAP)) {
            tabSelectionList.add(MAP_VIEW_CONTEXTS);
            tabSelectionList.add(LAYERS);
        }
        return tabSelectionList;
    }

    /**
     * Gets the tab content; editing needs root admin permission on VIEW_CONTEXT_MAP.
     *
     * @param tabSelection {@link TabSelection}
     * @param tabController {@link TabController}
     * @param sessionUserData {@link SessionUserData}
     * @return {@link Widget}, or null for a tab that is not a secondary map tab
     */
    public static Widget getTabContent(TabSelection tabSelection, TabController tabController,
                                       SessionUserData sessionUserData) {
        Widget tabContent = null;
        // Read permission without admin permission gives a list that cannot be edited.
        boolean allowEdit = hasRootAdminPermission(sessionUserData, GenericPermission.VIEW_CONTEXT_MAP);
        // Any other tab selection leaves the content null.
        if (tabSelection.equals(MAP_VIEW_CONTEXTS)) {
            tabContent = new AdminListPanel(new MapViewContextListPanelController(tabController, tabSelection,
                    allowEdit));
        } else if (tabSelection.equals(LAYERS)) {
            tabContent = new AdminListPanel(new LayerListPanelController(tabController, tabSelection, allowEdit));
        }
        return tabContent;
    }
}
