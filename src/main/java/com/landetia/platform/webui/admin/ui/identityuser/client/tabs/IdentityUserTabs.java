/*
 * Decides which secondary admin tabs a session user sees for combined identity-and-user
 * management, and builds the content widget for a selected tab. The tab list starts from the plain
 * user tabs and appends the two identity configuration tabs when the session user holds the needed
 * identity and user permissions. Only the users tab gets content here: a list panel driven by an
 * identity-user controller.
 */
package com.landetia.platform.webui.admin.ui.identityuser.client.tabs;

import com.google.gwt.user.client.ui.Widget;
import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.AdminListPanel;
import com.landetia.platform.webui.admin.ui.identity.client.tabs.IdentityTabs;
import com.landetia.platform.webui.admin.ui.identityuser.client.users.IdentityUserListPanelController;
import com.landetia.platform.webui.admin.ui.user.client.tabs.UserTabs;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

import java.util.ArrayList;
import java.util.List;

public class IdentityUserTabs extends UserTabs {

    /**
     * @see UserTabs#getSecondaryTabList(com.landetia.platform.auth.resource.SessionUserData)
     */
    public static List<TabSelection> getSecondaryTabList(SessionUserData sessionUserData) {
        // A new list is filled, so appending the identity tabs never changes the list returned by
        // the parent class.
        List<TabSelection> tabSelectionList = new ArrayList<>();
        tabSelectionList.addAll(UserTabs.getSecondaryTabList(sessionUserData));
        // Since && binds tighter than ||, this reads as (admin permission on IDENTITY and on USER)
        // or (IDENTITY with READ permitted and USER with READ permitted); one of the two pairs is
        // enough.
        if (hasAnyAdminPermission(sessionUserData, GenericPermission.IDENTITY) &&
                hasAnyAdminPermission(sessionUserData, GenericPermission.USER)
                || sessionUserData.isPermitted(new String[] {GenericPermission.IDENTITY.name(), GenericPermission.READ.name()})
                && sessionUserData.isPermitted(new String[] {GenericPermission.USER.name(), GenericPermission.READ.name()})) {
            // Both identity tabs come after all inherited user tabs, in this order.
            tabSelectionList.add(IdentityTabs.PASSWORD_CONFIG);
            tabSelectionList.add(IdentityTabs.IDENTITY_CONFIG);
        }
        return tabSelectionList;
    }

    /**
     * @see UserTabs#getTabContent(com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection,
     * com.landetia.wx.tabpanel.client.common.controller.TabController,
     * com.landetia.platform.auth.resource.SessionUserData)
     */
    public static Widget getTabContent(TabSelection tabSelection, TabController tabController,
            SessionUserData sessionUserData) {
        // Any selection other than USERS yields null, so the caller must handle a null widget for
        // every other tab.
        return tabSelection.equals(USERS)
                ? new AdminListPanel(
                        new IdentityUserListPanelController(tabController, tabSelection, sessionUserData))
                : null;
    }
}
