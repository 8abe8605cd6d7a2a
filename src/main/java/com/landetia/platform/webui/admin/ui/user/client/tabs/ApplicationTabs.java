/*
 * Declares the application area's tab selections and decides, from the session user's permissions,
 * which secondary tabs appear and what each one shows. getSecondaryTabList filters by root read
 * permission, while getTabContent builds an AdminListPanel around the matching controller and
 * passes it an admin flag derived from the user's permissions. A selection matching neither
 * secondary tab, including the primary tab, yields null.
 */
package com.landetia.platform.webui.admin.ui.user.client.tabs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.webui.admin.ui.common.client.PermissionUtils;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.AdminListPanel;
import com.landetia.platform.webui.admin.ui.common.client.tabs.AdminTab;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.platform.webui.admin.ui.user.client.applications.ApplicationListPanelController;
import com.landetia.platform.webui.admin.ui.user.client.applicationsubscriptions.SubscriptionListPanelController;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to manage application tabs
 */
public class ApplicationTabs extends PermissionUtils {

    /**
     * Declared before the tab constants because their initialisers call it, and static fields are
     * initialised in textual order.
     */
    protected static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);

    // Tab selections
    
    public static final TabSelection APPLICATION_1L = new AdminTab("admin-application-1L-tab",
            MESSAGES.application());
    public static final TabSelection APPLICATIONS = new AdminTab("admin-applications-tab",
            MESSAGES.applications());
    public static final TabSelection APPLICATION_SUBSCRIPTIONS = new AdminTab("admin-application-subscriptions-tab",
            MESSAGES.applicationSubscriptions());

    
    /**
     * Returns the first-level application tab, for which getTabContent builds no content.
     */
    public static TabSelection getPrimaryTab() {
        return APPLICATION_1L;
    }

    public static List<TabSelection> getSecondaryTabList(SessionUserData sessionUserData) {
        List<TabSelection> tabSelectionList = new ArrayList<TabSelection>();
        // Each tab is added on its own check in a fixed order; root read on APPLICATION alone
        // gives [APPLICATIONS], and neither permission gives an empty list.
        if (hasRootReadPermission(sessionUserData, GenericPermission.APPLICATION)) {
            tabSelectionList.add(APPLICATIONS);
        }
        if (hasRootReadPermission(sessionUserData, GenericPermission.APPLICATION_SUBSCRIPTION)) {
            tabSelectionList.add(APPLICATION_SUBSCRIPTIONS);
        }
        return tabSelectionList;
    }

    public static Widget getTabContent(TabSelection tabSelection, TabController tabController,
            SessionUserData sessionUserData) {
        if (tabSelection.equals(APPLICATIONS)) {
            // The application list's admin flag comes from hasRootAdminPermission, whereas the
            // subscription list below uses hasAnyAdminPermission.
            ApplicationListPanelController controller = new ApplicationListPanelController(tabController, tabSelection, 
                    hasRootAdminPermission(sessionUserData, GenericPermission.APPLICATION));
            return new AdminListPanel(controller);
        }
        if (tabSelection.equals(APPLICATION_SUBSCRIPTIONS)) {
            return new AdminListPanel(new SubscriptionListPanelController(tabController, tabSelection, 
                    hasAnyAdminPermission(sessionUserData, GenericPermission.APPLICATION_SUBSCRIPTION)));
        }

        return null;
    }
}
