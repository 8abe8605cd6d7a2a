/*
 * Configures the subscription list panel for the generic ListPanelController. It supplies the
 * header, new-button and delete-dialog texts, a help address, the column factory, the data service
 * and the edit dialog controller. One SubscriptionData object is created lazily and passed to
 * every SubscriptionDataService this controller returns. As a result, the organization and
 * application lists that the edit form's selectors read from the service all come from that shared
 * object. loadData adds an application load on top of the superclass load only when editing is
 * allowed.
 */
package com.landetia.platform.webui.admin.ui.user.client.applicationsubscriptions;

import com.google.gwt.core.client.GWT;
import com.landetia.platform.auth.resource.ApplicationSubscription;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.EditDialogController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.ListPanelController;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.datagrid.AdminColumnFactory;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.wx.tabpanel.client.common.controller.TabController;
import com.landetia.wx.tabpanel.client.common.view.tabbar.TabSelection;

/**
 * Subscription list panel controller.
 *
 */
public class SubscriptionListPanelController extends ListPanelController<ApplicationSubscription, SubscriptionRowData> {

    /**
     * Admin messages.
     */
    protected static final AdminUserMessages MESSAGES = (AdminUserMessages) GWT.create(AdminUserMessages.class);

    /**
     * Shared subscription data, created on the first call to getSubscriptionData and reused after
     * that.
     */
    private SubscriptionData subscriptionData;

    /**
     * Constructor.
     * @param tabController The tab controller.
     * @param tabSelection The tabselection
     * @param allowEdit Allow editing.
     */
    public SubscriptionListPanelController(TabController tabController, TabSelection tabSelection, boolean allowEdit) {
        super(tabController, tabSelection, allowEdit);
    }

    /**
     * Getter for subscription data.
     * @return Subscription data.
     */
    public SubscriptionData getSubscriptionData() {
        // Lazy creation means the same instance is returned on every later call.
        if (subscriptionData == null) {
            subscriptionData = new SubscriptionData();
        }
        return subscriptionData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getHeaderText() {
        return MESSAGES.applicationSubscriptions();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getNewButtonText() {
        return MESSAGES.addNewApplicationSubscription();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getHelpUrl() {
        return "http://www.help.example/";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AdminColumnFactory<ApplicationSubscription, SubscriptionRowData> getColumnFactory() {
        // Each call returns a new column factory.
        return new SubscriptionColumnFactory();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public SubscriptionDataService getDataService() {
        // Each call builds a new service, but every one of them wraps the same cached
        // SubscriptionData.
        return new SubscriptionDataService(getSubscriptionData());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EditDialogController<ApplicationSubscription, SubscriptionRowData> getEditDialogController() {
        // A new dialog controller per call means no form state from an earlier dialog carries
        // over.
        return new SubscriptionEditDialogController();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDeleteDialogTitle() {
        return MESSAGES.deleteApplicationSubscription();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadData() {
        // The superclass load runs first; the cast below needs the inherited dataService to hold a
        // SubscriptionDataService, which is what getDataService returns.
        super.loadData();
        // Applications are loaded only when the panel allows editing.
        if (allowEdit) {
            ((SubscriptionDataService) dataService).loadApplications();
        }
    }
}
