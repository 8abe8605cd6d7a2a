package com.landetia.platform.webui.admin.ui.user.client.roles;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.usermgmt.api.resource.Role;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.ListPanelController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

/**
 * Controller for the role list panel.
 */
public class RoleListPanelController extends ListPanelController<Role, RoleRowData>
{
  private static final AdminUserMessages MESSAGES = (AdminUserMessages) GWT.create(AdminUserMessages.class);
	private RoleData roleData;
	
  /**
   * roleData is created lazily on first use, so the data service and edit dialog share the same
   * instance.
   */
  public RoleListPanelController(TabController tabController, TabSelection tabSelection, boolean allowEdit)
  {
  	super(tabController, tabSelection, allowEdit);
  }


	public RoleData getRoleData() {
		if(roleData == null)
			roleData = new RoleData();
		return roleData;
	}

	public String getHeaderText()
  {
      return MESSAGES.roles();
  }

  public String getNewButtonText()
  {
    return MESSAGES.addNewRole();
  }


  /**
   * Get URL to help page.
   */
  public String getHelpUrl()
  {
      // Fixed URL of the help page opened from this panel.
      return "http://www.help.example/";
  }

  /**
   * Create the column factory of this panel controller
   */
  public AdminColumnFactory<Role, RoleRowData> getColumnFactory()
  {
      return new RoleColumnFactory();
  }



  /**
   * Create the data service of this panel controller.
   */
  public RoleDataService getDataService()
  {
      // Each call builds a new service, all sharing the controller's single RoleData.
      return new RoleDataService(getRoleData());
  }

  /**
   * Each list panel controller creates an implementation of the
   * EditDialogController class that can handle user selections
   * from the list panel and create an edit dialog.
   *
   * @return the edit dialog controller object
   */
  public EditDialogController<Role, RoleRowData> getEditDialogController()
  {
    // The dialog reads permissions from the same RoleData that loadPermissions fills.
    return new RoleEditDialogController(getRoleData());
  }


  /**
   * Get the title for the delete dialog
   *
   * @return the delete dialog title
   */
  public String getDeleteDialogTitle()
  {
  	return MESSAGES.deleteRole();
  }

  
  public void loadData()
  {
  	super.loadData();
  	
  	// Permissions are loaded only when editing is allowed, since only the edit dialog uses them.
  	if(allowEdit)	// only available for edit even if viewing is allowed
  		((RoleDataService) dataService).loadPermissions();
  }
}
