/*
 * Sets up the admin user list tab: header, new-button, help and delete-dialog texts, the column
 * factory and the edit dialog controller. The constructor allows editing only when the session
 * user has an admin permission for users. It also creates a UserDataService that shares the lazily
 * built UserData with every edit dialog controller. Once editing is allowed, loadData also loads
 * organizations and roles after the base data.
 */
package com.landetia.platform.webui.admin.ui.user.client.users;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.auth.usermgmt.api.resource.User;
import com.landetia.platform.webui.admin.ui.common.client.PermissionUtils;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.ListPanelController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

/**
 * Administration user list panel's configuration class
 */
public class UserListPanelController extends ListPanelController<User, UserRowData> {

    protected static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);
    /**
     * Created on first use by getUserData; the data service and each edit dialog controller share
     * the same instance.
     */
    protected UserData userData;

    public UserListPanelController(TabController tabController, TabSelection tabSelection, SessionUserData sessionUserData) {
        super (tabController, tabSelection);
        allowEdit = PermissionUtils.hasAnyAdminPermission(sessionUserData, GenericPermission.USER);
        // Calling getUserData here creates the shared UserData before anything else asks for it.
        dataService = new UserDataService(getUserData(), sessionUserData);
    }

    public UserData getUserData() {
        if (userData == null) {
            userData = new UserData();
        }
        return userData;
    }

    @Override
    public String getHeaderText() {
        return MESSAGES.users();
    }

    @Override
    public String getNewButtonText() {
        return MESSAGES.addNewUser();
    }

    @Override
    public String getHelpUrl() {
        return "http://www.company.example/";
    }

    public AdminColumnFactory<User, UserRowData> getColumnFactory() {
        return new UserColumnFactory();
    }

    @Override
    public UserDataService getDataService() {
        // Not used
        return null;
    }

    @Override
    public EditDialogController<User, UserRowData> getEditDialogController() {
        // A new controller is made on each call, but all of them get the same UserData.
        return new UserEditDialogController(getUserData());
    }

    @Override
    public String getDeleteDialogTitle() {
        return MESSAGES.deleteUser();
    }

    @Override
    public void loadData() {
        super.loadData();
        // The casts hold because the constructor always assigns a UserDataService to dataService.
        if (allowEdit) {
            ((UserDataService) dataService).loadOrganizations();
            ((UserDataService) dataService).loadRoles();
        }
    }

}
