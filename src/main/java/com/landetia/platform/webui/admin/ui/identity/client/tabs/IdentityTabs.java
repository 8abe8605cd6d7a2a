package com.landetia.platform.webui.admin.ui.identity.client.tabs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.webui.admin.ui.common.client.PermissionUtils;
import com.landetia.platform.webui.admin.ui.common.client.editpanel.AdminEditPanel;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.AdminListPanel;
import com.landetia.platform.webui.admin.ui.common.client.tabs.AdminTab;
import com.landetia.platform.webui.admin.ui.identity.client.AdminIdentityMessages;
import com.landetia.platform.webui.admin.ui.identity.client.identities.IdentityListPanelController;
import com.landetia.platform.webui.admin.ui.identity.client.identityconfig.IdentityConfigController;
import com.landetia.platform.webui.admin.ui.identity.client.passwordconfig.PasswordConfigController;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * Definitions of the available tabs for the identity module.
 */
public class IdentityTabs extends PermissionUtils {

    /**
     * Message strings are produced by GWT deferred binding, so tab labels follow the client locale
     * that is active when this class is loaded.
     */
    protected static final AdminIdentityMessages MESSAGES = GWT.create(AdminIdentityMessages.class);

    /** Primary tab. */
    public static final TabSelection IDENTITY_1L = new AdminTab("admin-identity-1L-tab", MESSAGES.identity());


    /** Secondary tabs. */
    public static final TabSelection IDENTITIES = new AdminTab("admin-identity-tab", MESSAGES.identities());
    public static final TabSelection PASSWORD_CONFIG = new AdminTab("admin-password-config-tab",
            MESSAGES.passwordConfiguration());
    public static final TabSelection IDENTITY_CONFIG = new AdminTab("admin-identity-config-tab",
            MESSAGES.identityConfiguration());


    /**
     * Gets the primary tab.
     *
     * @return the {@link TabSelection}
     */
    public static TabSelection getPrimaryTab() {
        return IDENTITY_1L;
    }

    /**
     * Get the secondary tab list.
     *
     * @param sessionUserData
     *            {@link SessionUserData}
     * @return List of {@link TabSelection}s
     */
    public static List<TabSelection> getSecondaryTabList(SessionUserData sessionUserData) {
        // The order of the additions below is the order of the returned list. A user without read
        // permission on IDENTITY gets an empty list, never null.
        List<TabSelection> tabSelectionList = new ArrayList<TabSelection>();

        // Any read permission on IDENTITY is enough to see the identity list.
        if (hasAnyReadPermission(sessionUserData, GenericPermission.IDENTITY)) {
            tabSelectionList.add(IDENTITIES);
        }

        // The two configuration tabs need root-level read permission, so a user may see the
        // identity list without them.
        if (hasRootReadPermission(sessionUserData, GenericPermission.IDENTITY)) {
            tabSelectionList.add(PASSWORD_CONFIG);
            tabSelectionList.add(IDENTITY_CONFIG);
        }

        return tabSelectionList;
    }

    /**
     * Get the appropriate panel for the tab.
     *
     * @param tabSelection
     *            the {@link TabSelection} to get the panel for
     * @param tabController
     *            {@link TabController}
     * @param sessionUserData
     *            the {@link SessionUserData} for the selected tab
     * @return the panel widget, or null for an unknown tab
     */
    public static Widget getTabContent(TabSelection tabSelection, TabController tabController,
            SessionUserData sessionUserData) {

        // Tabs are matched against the constants above, so only those instances are recognised. A
        // null tabSelection throws here before any check.
        if (tabSelection.equals(IDENTITIES)) {
            return new AdminListPanel(new IdentityListPanelController(tabController, tabSelection, sessionUserData));
        } else if (tabSelection.equals(PASSWORD_CONFIG)) {
            // The controller receives whether the user holds any admin permission on IDENTITY. A
            // user with only read permission yields false.
            return new AdminEditPanel(new PasswordConfigController(tabController, tabSelection,
                    hasAnyAdminPermission(sessionUserData, GenericPermission.IDENTITY)));
        } else if (tabSelection.equals(IDENTITY_CONFIG)) {
            return new AdminEditPanel(new IdentityConfigController(tabController, tabSelection,
                    hasAnyAdminPermission(sessionUserData, GenericPermission.IDENTITY)));
        }

        // Returned for any tab not defined in this class, including the primary tab.
        return null;
    }

}
