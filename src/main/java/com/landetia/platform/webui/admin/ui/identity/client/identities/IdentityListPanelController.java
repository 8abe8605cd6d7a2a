/*
 * Configures the generic ListPanelController for identities. It supplies the header, button and
 * delete-dialog texts, the column factory, the edit dialog controller and the data service.
 * Editing is allowed only when the session user has an admin permission for
 * GenericPermission.IDENTITY, as PermissionUtils decides. Both allowEdit and the data service are
 * set once in the constructor from the session data passed in.
 */
package com.landetia.platform.webui.admin.ui.identity.client.identities;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.auth.resource.GenericPermission;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.webui.admin.ui.common.client.PermissionUtils;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.ListPanelController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.identity.client.AdminIdentityMessages;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

public class IdentityListPanelController extends ListPanelController<Identity, IdentityRowData> {

    protected static final AdminIdentityMessages MESSAGES = (AdminIdentityMessages) GWT.create(AdminIdentityMessages.class);

    public IdentityListPanelController(TabController tabController, TabSelection tabSelection,
            SessionUserData sessionUserData) {
        super(tabController, tabSelection);
        // allowEdit and dataService are inherited fields. They are computed once here, so a later
        // change to the session data passed in is not reflected.
        allowEdit = PermissionUtils.hasAnyAdminPermission(sessionUserData, GenericPermission.IDENTITY);
        dataService = new IdentityDataService(sessionUserData);
    }

    public String getHeaderText() {
        return MESSAGES.identities();
    }

    public String getNewButtonText() {
        return MESSAGES.addNewIdentity();
    }

    public String getHelpUrl() {
        return "http://www.help.example/";
    }

    /**
     * Returns a new column factory on every call, so no column state is shared between callers.
     */
    public AdminColumnFactory<Identity, IdentityRowData> getColumnFactory() {
        return new IdentityColumnFactory();
    }

    /**
     * Returns the single IdentityDataService created in the constructor for this session.
     */
    public DataService<Identity, IdentityRowData> getDataService() {
        return dataService;
    }

    /**
     * Returns a new edit dialog controller on every call.
     */
    public EditDialogController<Identity, IdentityRowData> getEditDialogController() {
        return new IdentityEditDialogController();
    }

    public String getDeleteDialogTitle() {
        return MESSAGES.deleteIdentity();
    }

}
