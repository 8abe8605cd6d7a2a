/*
 * Shows the admin list of view contexts, supplying header, button, help and delete-dialog texts,
 * the column factory, the data service and the edit dialog controller. The data service and the
 * edit dialog controller are built around one shared ViewContextData. Loading the list is chained
 * after loading map view contexts.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Command;
import com.landetia.platform.auth.subscription.api.resource.ViewContext;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.ListPanelController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextMessages;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

public class ViewContextListPanelController
  extends ListPanelController<ViewContext, ViewContextRowData>
{
  protected static final AdminViewContextMessages MESSAGES = GWT.create(AdminViewContextMessages.class);
  /**
   * Created on first use by getViewContextData and then reused, so every service and dialog
   * controller made here works on the same instance.
   */
  protected ViewContextData viewContextData;

  public ViewContextListPanelController(TabController tabController, TabSelection tabSelection, boolean allowEdit)
  {
    super(tabController, tabSelection, allowEdit);
  }

  public ViewContextData getViewContextData()
  {
    if (viewContextData == null)
    {
      viewContextData = new ViewContextData();
    }
    return viewContextData;
  }

  public String getHeaderText()
  {
    return MESSAGES.viewContexts();
  }

  public String getNewButtonText()
  {
    return MESSAGES.addNewViewContext();
  }

  public String getHelpUrl()
  {
    return "http://www.company.example/";
  }

  public AdminColumnFactory<ViewContext, ViewContextRowData> getColumnFactory()
  {
    return new ViewContextColumnFactory();
  }

  @Override
  public ViewContextDataService getDataService()
  {
    return new ViewContextDataService(getViewContextData());
  }

  @Override
  public ViewContextEditDialogController getEditDialogController()
  {
    return new ViewContextEditDialogController(getViewContextData());
  }

  public String getDeleteDialogTitle()
  {
    return MESSAGES.deleteViewContext();
  }

  @Override
  public void loadData()
  {
    // The inherited load is wrapped in a Command and handed to loadMapViewContexts, so the list
    // loads only when that call executes the command. The cast relies on the inherited dataService
    // field being a ViewContextDataService, the type getDataService returns.
    Command command = new Command()
    {
      @Override
      public void execute()
      {
        ViewContextListPanelController.super.loadData();
      }
    };

    ((ViewContextDataService)dataService).loadMapViewContexts(command);
  }

}
