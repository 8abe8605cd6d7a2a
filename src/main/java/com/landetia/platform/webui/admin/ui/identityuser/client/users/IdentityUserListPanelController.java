/*
 * Configures the identity user list panel, supplying its texts, column factory and edit dialog
 * controller, and decides at construction whether editing is allowed. Editing needs admin
 * permission for both identities and users. One UserData instance is created lazily and shared
 * between the data service and every edit dialog controller. loadData additionally loads
 * organizations and roles, which the edit dialog relies on, only when editing is allowed.
 */
package com.landetia.platform.webui.admin.ui.identityuser.client.users;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.webui.admin.ui.common.client.PermissionUtils;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.ListPanelController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.platform.webui.admin.ui.user.client.users.UserData;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

public class IdentityUserListPanelController extends ListPanelController<IdentityUser, IdentityUserRowData> {

    protected static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);

    protected UserData userData;

    public IdentityUserListPanelController(TabController tabController, TabSelection tabSelection, SessionUserData sessionUserData) {

        super(tabController, tabSelection);

        // Both permissions are required; having only one leaves the list without editing.
        allowEdit = PermissionUtils.hasAnyAdminPermission(sessionUserData, GenericPermission.IDENTITY) &&
                PermissionUtils.hasAnyAdminPermission(sessionUserData, GenericPermission.USER);
        // Calling getUserData here creates the shared instance before the data service receives
        // it.
        dataService = new IdentityUserDataService(getUserData(), sessionUserData);
    }

    public UserData getUserData() {

        // Lazily created once, so later callers get the same instance.
        if (userData == null) {
            userData = new UserData();
        }
        return userData;
    }

    public String getHeaderText() {
        return MESSAGES.users();
    }

    public String getNewButtonText() {
        return MESSAGES.addNewUser();
    }

    public String getHelpUrl() {
        return "http://www.vendor.example/";
    }

    public AdminColumnFactory<IdentityUser, IdentityUserRowData> getColumnFactory() {
        return new IdentityUserColumnFactory();
    }

    @Override
    public IdentityUserDataService getDataService() {
        return null;
    }

    public EditDialogController<IdentityUser, IdentityUserRowData> getEditDialogController() {
        // A new dialog controller is built on each call, each one sharing the same UserData.
        return new IdentityUserEditDialogController(getUserData());
    }

    public String getDeleteDialogTitle() {
        return MESSAGES.deleteUser();
    }

    @Override
    public void loadData() {

        // The base load runs first; the extra lookups go through the IdentityUserDataService cast
        // because the inherited field is typed more generally.
        super.loadData();

        if (allowEdit) {
            ((IdentityUserDataService) dataService).loadOrganizations();
            ((IdentityUserDataService) dataService).loadRoles();
        }
    }
}
