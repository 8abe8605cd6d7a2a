/*
 * Configures the list panel for applications. It supplies the header, button and dialog texts, a
 * column factory, an edit dialog controller and a data service. Each data service it creates wraps
 * one lazily created ApplicationData. Loading applications and refreshing the edit dialog's
 * copy-from list happen only when editing is allowed.
 */
package com.landetia.platform.webui.admin.ui.user.client.applications;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.usermgmt.api.resource.Application;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.ListPanelController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

public class ApplicationListPanelController extends ListPanelController<Application,ApplicationRowData>{
    
    protected static final AdminUserMessages MESSAGES = (AdminUserMessages) GWT.create(AdminUserMessages.class);
    protected ApplicationEditDialogController applicationEditDialogController;

    private ApplicationData applicationData;

    public ApplicationListPanelController(TabController tabController, TabSelection tabSelection, boolean allowEdit) {
        super(tabController, tabSelection, allowEdit);
    }

    /**
     * Creates the ApplicationData on the first call and returns that same instance afterwards, so
     * every data service built by getDataService shares one object.
     */
    public ApplicationData getApplicationData() {
        if (applicationData == null) {
            applicationData = new ApplicationData();
        }
        return applicationData;
    }
    
    @Override
    public void loadData(){
        // Runs the base load first. The cast below assumes dataService is the
        // ApplicationDataService type that getDataService returns.
        super.loadData();
        
        // Load applications only when allowEdit set to true
        if (allowEdit) {
            ((ApplicationDataService) dataService).loadApplications();
        }
    }

    @Override
    public String getHeaderText() {
        return MESSAGES.applications();
    }

    public String getNewButtonText() {
        return MESSAGES.addNewApplication();
    }

    public String getHelpUrl() {
        return "http://www.vendor.example/";
    }

    public AdminColumnFactory<Application, ApplicationRowData> getColumnFactory() {
        return new ApplicationColumnFactory();
    }

    @Override
    public ApplicationDataService getDataService() {
        // A new service is built on each call, but each one wraps the shared ApplicationData from
        // getApplicationData.
        return new ApplicationDataService(getApplicationData());
    }

    public EditDialogController<Application, ApplicationRowData> getEditDialogController() {
        // Each call replaces the stored controller, so onNewButtonClicked acts on whichever
        // controller was created last.
        applicationEditDialogController = new ApplicationEditDialogController();
        
        return applicationEditDialogController;
    }
    
    @Override
    public void onNewButtonClicked() {
        super.onNewButtonClicked();
        
        // The null check covers the case where getEditDialogController has not been called yet.
        // updateListBox rebuilds the copy-from choices from the application list that the shared
        // data holds at that moment.
        if (allowEdit &&
            applicationEditDialogController != null) {
            applicationEditDialogController.getDesktopFormInput().updateListBox();
        }
    }

    public String getDeleteDialogTitle() {
        return MESSAGES.deleteApplication();
    }
    
}
