/*
 * Turns one ApplicationSubscription into a table row: setColumnObjectList appends seven values to
 * columnObjectList in a fixed order. The order is code, description, organization code,
 * application code, start date, end date and maximum concurrent users.
 */
package com.landetia.platform.webui.admin.ui.user.client.applicationsubscriptions;

import com.landetia.platform.auth.resource.ApplicationSubscription;
import com.landetia.wx.table.client.data.RowData;

/**
 * Subscription row data.
 *
 */
public class SubscriptionRowData extends RowData<ApplicationSubscription> {

    /**
     * Constructor.
     * @param subject Subscription.
     */
    public SubscriptionRowData(ApplicationSubscription subject) {
        // The superclass receives the subscription that setColumnObjectList reads.
        super(subject);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setColumnObjectList(ApplicationSubscription subscription) {
        // Values are appended rather than set by index, so the order of these calls is the column
        // order of the row.
        columnObjectList.add(subscription.getCode());
        columnObjectList.add(subscription.getDescription());
        columnObjectList.add(subscription.getOrganizationCode());
        columnObjectList.add(subscription.getApplicationCode());
        columnObjectList.add(subscription.getStartDate());
        columnObjectList.add(subscription.getEndDate());
        columnObjectList.add(subscription.getMaxConcurrentUsers());
    }
}
