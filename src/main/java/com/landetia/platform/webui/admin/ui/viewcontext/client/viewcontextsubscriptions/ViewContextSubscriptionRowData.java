package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontextsubscriptions;

import com.landetia.platform.auth.subscription.api.resource.ViewContextSubscription;
import com.landetia.wx.table.client.data.RowData;

/**
 * Holds View Context Subscription data used by the view context subscription list table.
 */
public class ViewContextSubscriptionRowData
		extends
			RowData<ViewContextSubscription>
{
	/**
	 * @param subject The View Context Subscription to use.
	 */
	public ViewContextSubscriptionRowData(ViewContextSubscription subject) 
	{
		super(subject);
	}


	@Override
	protected void setColumnObjectList(ViewContextSubscription subscription)
	{
		// Column order must match the columns from ViewContextSubscriptionColumnFactory: code,
		// description, application subscription code, view context code, start date, end date.
		columnObjectList.add(subscription.getCode());
		columnObjectList.add(subscription.getDescription());
		columnObjectList.add(subscription.getApplicationSubscriptionCode());
		columnObjectList.add(subscription.getViewContextCode());
		columnObjectList.add(subscription.getStartDate());
		columnObjectList.add(subscription.getEndDate());
	}

}
