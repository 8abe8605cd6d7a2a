/*
 * Declares the user-management tab selections and maps the session user's permissions to the
 * secondary tabs shown and to the widget each tab displays. getSecondaryTabList checks a separate
 * permission per tab, and getTabContent dispatches on the selected tab, wrapping list controllers
 * in AdminListPanel or PreferenceListPanel and the profile in an AdminEditPanel. Organization and
 * role lists receive a root admin flag, while the profile, user and preference controllers receive
 * the whole session data; an unmatched selection yields null.
 */
package com.landetia.platform.webui.admin.ui.user.client.tabs;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PushButton;
import com.google.gwt.user.client.ui.Widget;
import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.webui.admin.ui.common.client.PermissionUtils;
import com.landetia.platform.webui.admin.ui.common.client.editpanel.AdminEditPanel;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.AdminListPanel;
import com.landetia.platform.webui.admin.ui.common.client.tabs.AdminTab;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserCss;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserResources;
import com.landetia.platform.webui.admin.ui.user.client.organizations.OrganizationListPanelController;
import com.landetia.platform.webui.admin.ui.user.client.preferences.PreferenceListPanel;
import com.landetia.platform.webui.admin.ui.user.client.preferences.organization.OrganizationPreferenceListPanelController;
import com.landetia.platform.webui.admin.ui.user.client.preferences.user.UserPreferenceListPanelController;
import com.landetia.platform.webui.admin.ui.user.client.roles.RoleListPanelController;
import com.landetia.platform.webui.admin.ui.user.client.user.UserEditPanelController;
import com.landetia.platform.webui.admin.ui.user.client.users.UserListPanelController;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to manage user tabs
 */
public class UserTabs extends PermissionUtils {

    /**
     * Declared before the tab constants because their initialisers call it, and static fields are
     * initialised in textual order.
     */
    protected static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);
    private static final AdminUserCss CSS = AdminUserResources.INSTANCE.css();
    
    // Tab IDs
    
    public static final TabSelection MY_PROFILE = new AdminTab("admin-my-profile-tab", MESSAGES.myProfile());
    /**
     * Primary first-level tab; getTabContent has no branch for it.
     */
    public static final TabSelection USER_1L = new AdminTab("admin-users-1L-tab", MESSAGES.user());
    public static final TabSelection USERS = new AdminTab("admin-users-tab", MESSAGES.users());
    public static final TabSelection ORGANIZATIONS = new AdminTab("admin-organizations-tab", MESSAGES.organizations());
    public static final TabSelection ROLES = new AdminTab("admin-roles-tab", MESSAGES.roles());
    public static final TabSelection USER_PREFERENCES = new AdminTab("admin-user-preferences-tab", 
            MESSAGES.userPreferences());
    public static final TabSelection ORGANIZATION_PREFERENCES = new AdminTab("admin-org-preferences-tab", 
            MESSAGES.organizationPreferences());

    
    public static TabSelection getPrimaryTab() {
        return USER_1L;
    }
    
    /**
     * Builds an edit panel for a single user from the session data; getTabContent uses it for
     * MY_PROFILE.
     */
    public static Widget getSingleUserTabContent(TabSelection tabSelection, TabController tabController, 
            SessionUserData sessionUserData) {
        return new AdminEditPanel(new UserEditPanelController(tabController, tabSelection, sessionUserData));
    }
    
    public static List<TabSelection> getSecondaryTabList(SessionUserData sessionUserData) {
        List<TabSelection> tabSelectionList = new ArrayList<TabSelection>();
        // Tabs are appended in a fixed order, each on its own check; a user with read permission
        // on USER and ROLE and nothing else gets [USERS, ROLES].
        if (hasProfileAdminPermission(sessionUserData)) {
            tabSelectionList.add(MY_PROFILE);
        }
        if (hasAnyReadPermission(sessionUserData, GenericPermission.USER)) {
            tabSelectionList.add(USERS);
        }        
        // Organization listing is gated on admin permission rather than read permission.
        if (hasAnyAdminPermission(sessionUserData, GenericPermission.ORGANIZATION)) {
            tabSelectionList.add(ORGANIZATIONS);
        }
        if (hasAnyReadPermission(sessionUserData, GenericPermission.ROLE)) {
            tabSelectionList.add(ROLES);
        }
        if (hasAnyReadPermission(sessionUserData, GenericPermission.PREFERENCE)) {
            tabSelectionList.add(USER_PREFERENCES);
        }
        // Combines the organization admin and preference read checks, so this tab appears only
        // when both ORGANIZATIONS and USER_PREFERENCES do.
        if (hasAnyAdminPermission(sessionUserData, GenericPermission.ORGANIZATION)
                && hasAnyReadPermission(sessionUserData, GenericPermission.PREFERENCE)) {
            tabSelectionList.add(ORGANIZATION_PREFERENCES);
        }
        return tabSelectionList;
    }

    /**
     * Create tab content for all main level and sub level tabs. 
     */
    public static Widget getTabContent(TabSelection tabSelection, TabController tabController, 
            SessionUserData sessionUserData) {
        // Branches are tested in order with equals and each one returns, so at most one widget is
        // built per call.
        if (tabSelection.equals(MY_PROFILE)) {
            return getSingleUserTabContent(tabSelection, tabController, sessionUserData);        
        }
        if (tabSelection.equals(USERS)) {
            return getUsersListPanel(tabController, tabSelection, sessionUserData);        
        }
        if (tabSelection.equals(ORGANIZATIONS)) {
            // Its admin flag uses hasRootAdminPermission, whereas the tab itself is listed on
            // hasAnyAdminPermission for ORGANIZATION.
            return new AdminListPanel(new OrganizationListPanelController(tabController, tabSelection, 
                    hasRootAdminPermission(sessionUserData, GenericPermission.ORGANIZATION)));
        }
        // The role tab is listed on any read permission, but its admin flag comes from
        // hasRootAdminPermission on ROLE.
        if (tabSelection.equals(ROLES)) {
            return new AdminListPanel(new RoleListPanelController(tabController, tabSelection,
                    hasRootAdminPermission(sessionUserData, GenericPermission.ROLE)));
        }
        // Preference panels get the whole session data instead of a permission flag.
        if (tabSelection.equals(USER_PREFERENCES)) {
            return new PreferenceListPanel(new UserPreferenceListPanelController(tabController, tabSelection,
                    sessionUserData));
        }
        if (tabSelection.equals(ORGANIZATION_PREFERENCES)) {
            return new PreferenceListPanel(new OrganizationPreferenceListPanelController(tabController, tabSelection, 
                    sessionUserData));
        }
        // Reached for any selection matching none of the tabs above, such as USER_1L; callers must
        // handle a null widget.
        return null;
    }

    /**
     * Create user list panel
     */
    private static AdminListPanel getUsersListPanel(TabController tabController, TabSelection tabSelection, 
            SessionUserData sessionUserData) {
        
        Label introLabel = new Label("Lorem ipsum dolor sit amet, consectetur adipiscing elit. "
                + "Cras sollicitudin interdum arcu, vel gravida lacus semper molestie.");
        introLabel.addStyleName(CSS.listPanelIntroLabel());

        PushButton button = new PushButton("Push me");
        button.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                Window.alert("Ok, I'm pushed");                
            }
        });
        
    
        // The user list controller receives the full session data rather than a single permission
        // flag.
        return new AdminListPanel(
                new UserListPanelController(tabController, tabSelection, sessionUserData));
    }
}
