/*
 * Configures the organizations list tab. It supplies the header, add-button and delete-dialog
 * texts and a help address, and creates the column factory, data service and edit dialog
 * controller that the inherited list panel wires together.
 */
package com.landetia.platform.webui.admin.ui.user.client.organizations;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.resource.Organization;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.ListPanelController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

public class OrganizationListPanelController extends ListPanelController<Organization, OrganizationRowData>
{
  protected static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);

  
  public OrganizationListPanelController(TabController tabController, TabSelection tabSelection, boolean allowEdit)
  {
    // allowEdit is passed on unchanged; this class does not check it.
    super(tabController, tabSelection, allowEdit);
  }

  @Override
  public String getHeaderText()
  {
    return MESSAGES.organizations();
  }

  @Override
  public String getNewButtonText()
  {
    return MESSAGES.addNewOrganization();
  }
  
  @Override
  public String getHelpUrl()
  {
    return "http://www.company.example/";
  }
    
  @Override
  public AdminColumnFactory<Organization, OrganizationRowData> getColumnFactory()
  {
    // A fresh factory is returned on each call; its column order matches OrganizationRowData.
    return new OrganizationColumnFactory();
  }

  @Override
  public OrganizationDataService getDataService()
  {
    // Each call builds a new service with its own RPC proxy and no validation handler.
    // OrganizationEditDialogController casts its data service to this type, so the return type
    // must stay OrganizationDataService.
    return new OrganizationDataService();
  }
  
  @Override
  public EditDialogController<Organization, OrganizationRowData> getEditDialogController()
  {
    return new OrganizationEditDialogController();
  }
  
  @Override
  public String getDeleteDialogTitle()
  {
	  return MESSAGES.deleteOrganization();
  }
}
