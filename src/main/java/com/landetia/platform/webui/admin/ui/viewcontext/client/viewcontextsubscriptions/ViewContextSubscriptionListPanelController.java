/*
 * Configures the admin list panel for view context subscriptions on top of ListPanelController. It
 * supplies the header, new-button and delete-dialog texts from a GWT-created message bundle, plus
 * a column factory, an edit dialog controller and a data service. One ViewContextSubscriptionData
 * object is created on first request and handed to every data service this controller builds, so
 * all of them share it. Loading runs the inherited load first and then asks the data service to
 * load the view contexts.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontextsubscriptions;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.subscription.api.resource.ViewContextSubscription;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.ListPanelController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextMessages;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

public class ViewContextSubscriptionListPanelController
		extends
			ListPanelController<ViewContextSubscription, ViewContextSubscriptionRowData>
{

	protected static final AdminViewContextMessages MESSAGES = GWT.create(AdminViewContextMessages.class);

	// Lazily created and shared with the data service.
	private ViewContextSubscriptionData subscriptionData;


	public ViewContextSubscriptionListPanelController(TabController tabController, TabSelection tabSelection,
			boolean allowEdit)
	{
		super(tabController, tabSelection, allowEdit);
	}


	/**
	 * Creates the shared data object on the first call and returns that same instance afterwards,
	 * so any caller works on the one object.
	 */
	public ViewContextSubscriptionData getSubscriptionData()
	{
		if (subscriptionData == null)
		{
			subscriptionData = new ViewContextSubscriptionData();
		}
		return subscriptionData;
	}


	public String getHeaderText()
	{
		return MESSAGES.viewContextSubscriptions();
	}


	public String getNewButtonText()
	{
		return MESSAGES.addNewViewContextSubscription();
	}


	public String getHelpUrl()
	{
		return "http://www.vendor.example/";
	}


	public AdminColumnFactory<ViewContextSubscription, ViewContextSubscriptionRowData> getColumnFactory()
	{
		return new ViewContextSubscriptionColumnFactory();
	}


	/**
	 * Builds a new data service on every call, but each one wraps the single shared subscription
	 * data object.
	 */
	@Override
	public ViewContextSubscriptionDataService getDataService()
	{
		return new ViewContextSubscriptionDataService(getSubscriptionData());
	}


	@Override
	public EditDialogController<ViewContextSubscription, ViewContextSubscriptionRowData> getEditDialogController()
	{
		return new ViewContextSubscriptionEditDialogController();
	}


	public String getDeleteDialogTitle() {
		return MESSAGES.deleteViewContextSubscription();
	}
	
	/**
	 * The cast needs the inherited dataService field to hold a ViewContextSubscriptionDataService,
	 * such as getDataService returns; any other type fails with a ClassCastException.
	 */
	@Override
	public void loadData()
	{
		super.loadData();
		((ViewContextSubscriptionDataService)dataService).loadViewContexts();
	}

}
