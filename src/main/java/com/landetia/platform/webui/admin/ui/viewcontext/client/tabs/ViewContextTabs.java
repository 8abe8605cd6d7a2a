/*
 * Describes the tab layout of the view context admin area and builds each tab's content. It has
 * one fixed primary tab and two secondary tabs, whose labels come from the shared MESSAGES bundle.
 * getSecondaryTabList shows the secondary tabs only to users with root read permission on
 * VIEW_CONTEXT. getTabContent turns a chosen secondary tab into an AdminListPanel around the
 * matching list panel controller, and passes root admin permission on VIEW_CONTEXT as a flag.
 * Every member is static, and the only shared state is the constant tab and message objects.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client.tabs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.webui.admin.ui.common.client.PermissionUtils;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.AdminListPanel;
import com.landetia.platform.webui.admin.ui.common.client.tabs.AdminTab;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextMessages;
import com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts.ViewContextListPanelController;
import com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontextsubscriptions.ViewContextSubscriptionListPanelController;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines Tabs for ViewContext.
 * 
 */
public class ViewContextTabs extends PermissionUtils {

    /**
     * The\u00A0<code>AdminViewContextMessages</code> instance. Provides static access to all
     * internationalized UI text.
     */
    protected static final AdminViewContextMessages MESSAGES = (AdminViewContextMessages) GWT
            .create(AdminViewContextMessages.class);
    /**
     * View Context Tab.
     */
    public static final TabSelection VIEW_CONTEXT_1L = new AdminTab(
            "admin-view-context-1L-tab", MESSAGES.viewContext());
    /**
     * View Contexts Tab.
     */
    public static final TabSelection VIEW_CONTEXTS = new AdminTab(
            "admin-view-contexts-tab", MESSAGES.viewContexts());
    /**
     * View Context Subscriptions Tab.
     */
    public static final TabSelection VIEW_CONTEXT_SUBSCRIPTIONS = new AdminTab(
            "admin-view-context-viewcontextsubscriptions-tab",
            MESSAGES.viewContextSubscriptions());

    /**
     * Gets primary tab for ViewContextTabs.
     *
     * @return TabSelection
     */
    public static TabSelection getPrimaryTab() {
        // The same tab is returned whatever the user's permissions. It never appears in the
        // secondary list.
        return VIEW_CONTEXT_1L;
    }

    /**
     * Gets list of secondary tabs for ViewContextTabs.
     *
     * @param sessionUserData {@link SessionUserData}
     * @return List of {@link TabSelection}
     */
    public static List<TabSelection> getSecondaryTabList(
            SessionUserData sessionUserData) {
        // A new list is built on each call, so one caller's changes don't reach another caller.
        final List<TabSelection> tabSelectionList = new ArrayList<TabSelection>();
        // The two tabs are added together or not at all. A user without root read permission gets
        // an empty list.
        if (hasRootReadPermission(sessionUserData, GenericPermission.VIEW_CONTEXT)) {
            tabSelectionList.add(VIEW_CONTEXTS);
            tabSelectionList.add(VIEW_CONTEXT_SUBSCRIPTIONS);
        }
        return tabSelectionList;
    }

    /**
     * Gets the tab content.
     *
     * @param tabSelection {@link TabSelection}
     * @param tabController {@link TabController}
     * @param sessionUserData {@link SessionUserData}
     * @return {@link Widget}
     */
    public static Widget getTabContent(TabSelection tabSelection,
            TabController tabController, SessionUserData sessionUserData) {
        // The result stays null for any other selection, including the primary tab
        // VIEW_CONTEXT_1L, so callers must handle null.
        Widget tabContent = null;
        if (tabSelection.equals(VIEW_CONTEXTS)) {
            // Visibility rests on the read check in getSecondaryTabList, while this flag carries
            // the stronger admin check. A user who can read but not administer still gets the
            // panel, with false passed in.
            tabContent = new AdminListPanel(new ViewContextListPanelController(
                    tabController, tabSelection, hasRootAdminPermission(sessionUserData,
                            GenericPermission.VIEW_CONTEXT)));
        } else if (tabSelection.equals(VIEW_CONTEXT_SUBSCRIPTIONS)) {
            // Built the same way as the view contexts branch, with the same VIEW_CONTEXT admin
            // flag and a subscription controller in its place.
            tabContent = new AdminListPanel(new ViewContextSubscriptionListPanelController(
                    tabController, tabSelection, hasRootAdminPermission(sessionUserData,
                            GenericPermission.VIEW_CONTEXT)));
        }
        return tabContent;
    }
}
