/*
 * Data service for the application subscription list. loadData first fetches all organizations and
 * stores them sorted in the shared SubscriptionData. It then requests the subscriptions for those
 * organizations' codes and replaces the grid rows with them. Saves and deletes go through the
 * subscription RPC service and change the data provider only after the server answers ok.
 * loadApplications fills the application list separately. Code-uniqueness checks report to one
 * registered handler. Failures are logged, shown in a dialog and passed on to GWT's uncaught
 * exception handler when one is set.
 */
package com.landetia.platform.webui.admin.ui.user.client.applicationsubscriptions;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.resource.ApplicationSubscription;
import com.landetia.platform.auth.resource.Organization;
import com.landetia.platform.auth.usermgmt.api.resource.Application;
import com.landetia.platform.webui.admin.ui.common.client.ServerValidationHandler;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.platform.webui.admin.ui.user.client.ApplicationGWTService;
import com.landetia.platform.webui.admin.ui.user.client.ApplicationGWTServiceAsync;
import com.landetia.platform.webui.admin.ui.user.client.ApplicationSubscriptionGWTService;
import com.landetia.platform.webui.admin.ui.user.client.ApplicationSubscriptionGWTServiceAsync;
import com.landetia.platform.webui.admin.ui.user.client.OrganizationGWTService;
import com.landetia.platform.webui.admin.ui.user.client.OrganizationGWTServiceAsync;
import com.landetia.wx.rest.GenericResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class SubscriptionDataService extends DataService<ApplicationSubscription, SubscriptionRowData> {
    private static final Logger logger = Logger.getLogger(SubscriptionDataService.class.getName());
    private static final AdminUserMessages MESSAGES = (AdminUserMessages) GWT.create(AdminUserMessages.class);

    /**
     * GWT.create returns the asynchronous RPC proxy for each service interface. All three calls
     * are non-blocking and answer through callbacks.
     */
    private ApplicationSubscriptionGWTServiceAsync applicationSubscriptionService = GWT.create(ApplicationSubscriptionGWTService.class);
    private OrganizationGWTServiceAsync organizationService = GWT.create(OrganizationGWTService.class);
    private ApplicationGWTServiceAsync applicationService = GWT.create(ApplicationGWTService.class);

    /**
     * The same instance that the constructor receives and getSubscriptionData returns, so other
     * code sees the lists loaded here.
     */
    private SubscriptionData subscriptionData;
    /**
     * Only one handler is kept; addServerValidationHandler replaces any earlier one, and while it
     * is null, validation results are dropped.
     */
    protected ServerValidationHandler handler;

    public SubscriptionDataService(SubscriptionData subscriptionData) {
        this.subscriptionData = subscriptionData;
    }

    /**
     * Load data initially
     */
    @Override
    public void loadData() {
        // First load available organizations.
        organizationService.findAllOrganizations(new AsyncCallback<GenericResponse<List<Organization>>>() {
            @Override
            public void onSuccess(GenericResponse<List<Organization>> response) {
                if (response.isOk()) {
                    // Stored first so the list gets sorted; the codes gathered below therefore
                    // follow code order.
                    subscriptionData.setOrganizationList(response.getEntity());

                    List<String> organizationCodeList = new ArrayList<String>();
                    for (Organization organization : subscriptionData.getOrganizationList()) {
                        organizationCodeList.add(organization.getCode());
                    }
                    // load application subscriptions only after organizations has been loaded
                    loadApplicationSubscriptions(organizationCodeList);
                } else {
                    // On a not-ok answer the subscription request is never made, so the grid keeps
                    // whatever rows it had.
                    displayServerErrorDialog(MESSAGES.errorLoadingOrganizations(), response);
                    // Initialize list to empty
                    subscriptionData.setOrganizationList(new ArrayList<Organization>());
                }
            }

            public void onFailure(Throwable caught) {
                logger.finer("SubscriptionDataService load organizations failure: " + caught.getMessage());
                // Prevent loss of error message by just propagating it
                displayServerErrorDialogMessage(MESSAGES.errorLoadingOrganizations(), new String[] { caught.getMessage() });
                // GWT.getUncaughtExceptionHandler returns null when no handler is installed, hence
                // the check before forwarding.
                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
            }
        });
    }

    protected void loadApplicationSubscriptions(List<String> organizationCodeList) {
        // Runs only from loadData's success path, after the organization list has been stored.
        applicationSubscriptionService.findApplicationSubscriptions(false, organizationCodeList,
                                       new AsyncCallback<GenericResponse<List<ApplicationSubscription>>>() {
            @Override
            public void onSuccess(GenericResponse<List<ApplicationSubscription>> response) {
                // On a not-ok answer the dialog is shown, but the rows are still replaced below.
                if (!response.isOk()) {
                    displayServerErrorDialog(MESSAGES.errorLoadingApplicationSubscriptions(), response);
                }

                // Replaces the whole list. A null entity converts to an empty list, so an error
                // answer without a body clears the grid.
                dataProvider.setListData(convertApplicationSubscriptionListToRowData(response.getEntity()));
            }

            public void onFailure(Throwable caught) {
                logger.finer("SubscriptionDataService load application subscriptions failure: " + caught.getMessage());
                // Prevent loss of applications message by just propagating it
                displayServerErrorDialogMessage(MESSAGES.errorLoadingApplications(), new String[] { caught.getMessage() });
                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
            }
        });
    }

    /**
     * Save changes to Subscription Application object via service
     *
     * @param applicationSubscription
     * @param rowData
     */
    @Override
    protected void saveData(final ApplicationSubscription applicationSubscription, final SubscriptionRowData rowData) {
        // New object, create
        if (rowData == null) {
            // A null rowData marks a new object. The row added on success is built from the entity
            // the server returned, not from the object that was sent.
            applicationSubscriptionService.createApplicationSubscription(applicationSubscription, new AsyncCallback<GenericResponse<ApplicationSubscription>>() {
                @Override
                public void onSuccess(GenericResponse<ApplicationSubscription> response) {
                    if (response.isOk()) {
                        updateDataProviderOnSave(null, new SubscriptionRowData(response.getEntity()));
                    } else {
                        displayServerErrorDialog(MESSAGES.errorCreatingApplicationSubscription(), response);
                    }
                }

                public void onFailure(Throwable caught) {
                    logger.finer("SubscriptionDataService create application subscription failure: " + caught.getMessage());
                    // Prevent loss of application message by just propagating it
                    displayServerErrorDialogMessage(MESSAGES.errorCreatingApplication(), new String[] { caught.getMessage() });
                    if (GWT.getUncaughtExceptionHandler() != null) {
                        GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                    }
                }
            });
        }
        // Existing object, update attributes
        else {
            applicationSubscriptionService.updateApplicationSubscription(applicationSubscription, new AsyncCallback<GenericResponse<ApplicationSubscription>>() {
                @Override
                public void onSuccess(GenericResponse<ApplicationSubscription> response) {
                    if (response.isOk()) {
                        // Passes the edited row together with the row built from the server's
                        // answer, so the provider can swap one for the other.
                        updateDataProviderOnSave(rowData, new SubscriptionRowData(response.getEntity()));
                    } else {
                        displayServerErrorDialog(MESSAGES.errorUpdatingApplicationSubscription(), response);
                    }
                }

                public void onFailure(Throwable caught) {
                    logger.finer("SubscriptionDataService update application subscription failure: " + caught.getMessage());
                    // Prevent loss of application message by just propagating it
                    displayServerErrorDialogMessage(MESSAGES.errorUpdatingApplication(), new String[] { caught.getMessage() });
                    if (GWT.getUncaughtExceptionHandler() != null) {
                        GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                    }
                }
            });
        }
    }

    /**
     * Delete Row from objects via service
     *
     * @param rowData
     */
    @Override
    protected void deleteData(final SubscriptionRowData rowData) {
        // The row is identified by its subject's id and is removed from the provider only after
        // the server answers ok.
        applicationSubscriptionService.deleteApplicationSubscription(rowData.getSubject().getId(), new AsyncCallback<GenericResponse<Void>>() {
            @Override
            public void onSuccess(GenericResponse<Void> response) {
                if (response.isOk()) {
                    dataProvider.removeData(rowData);
                } else {
                    displayServerErrorDialog(MESSAGES.errorDeletingApplicationSubscription(), response);
                }
            }

            public void onFailure(Throwable caught) {
                logger.finer("SubscriptionDataService delete application subscription failure: " + caught.getMessage());
                displayServerErrorDialogMessage(MESSAGES.errorDeletingApplicationSubscription(), new String[] { caught.getMessage() });
                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
            }
        });
    }

    /**
     * Internal method used for converting ApplicationSubscription list from server
     * to list of RowData objects.
     *
     * @param applicationSubscriptionList - List of ApplicationSubscription objects
     * @return List of SubscriptionRowData objects
     */
    protected List<SubscriptionRowData> convertApplicationSubscriptionListToRowData(List<ApplicationSubscription> applicationSubscriptionList) {
        // A null input gives an empty list rather than null. Order follows the server's list.
        List<SubscriptionRowData> rowDataList = new ArrayList<SubscriptionRowData>();
        if (applicationSubscriptionList != null) {
            for (ApplicationSubscription applicationSubscription : applicationSubscriptionList) {
                rowDataList.add(new SubscriptionRowData(applicationSubscription));
            }
        }
        return rowDataList;
    }
    
    /**
     * Load applications from data service
     */
    public void loadApplications() {
        // Not called from loadData, so a caller needs it separately. On success the list is sorted
        // by code on storage; on error it is reset to empty. The grid is not touched.
        applicationService.findAllApplications(new AsyncCallback<GenericResponse<List<Application>>>() {
            @Override
            public void onSuccess(GenericResponse<List<Application>> response) {
                if (response.isOk()) {
                    subscriptionData.setApplicationList(response.getEntity());
                } else {
                    displayServerErrorDialog(MESSAGES.errorLoadingApplications(), response);
                    // Initialize list to empty
                    subscriptionData.setApplicationList(new ArrayList<Application>());
                }
            }

            public void onFailure(Throwable caught) {
                logger.finer("SubscriptionDataService load applications failure: " + caught.getMessage());
                // Prevent loss of error message by just propagating it
                displayServerErrorDialogMessage(MESSAGES.errorLoadingApplications(), new String[] { caught.getMessage() });
                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
            }
        });
    }

    /**
     * Validate application subscription code
     * @param applicationSubscriptionCode
     */
    public void validateApplicationSubscriptionCode(String applicationSubscriptionCode) {
        // The response's ok flag is passed on as the validity result, along with its messages.
        applicationSubscriptionService.isApplicationSubscriptionCodeUnique(applicationSubscriptionCode, new AsyncCallback<GenericResponse<Boolean>>() {
            @Override
            public void onSuccess(GenericResponse<Boolean> response) {
                // Both ok and not-ok answers reach the handler; only an RPC failure skips it and
                // shows a dialog instead.
                if (handler != null) {
                    handler.onServerValidation(response.isOk(), response.getMessages(), null);
                }
            }

            public void onFailure(Throwable caught) {
                logger.finer("SubscriptionDataService validate subscription application code failure: " + caught.getMessage());
                displayServerErrorDialogMessage(MESSAGES.errorValidatingApplicationSubscriptionCode(), new String[] { caught.getMessage() });
                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
            }
        });
    }

    /**
     * Get instance of the async data service.
     *
     * @return Service object
     */
    protected Object getDataGWTServiceAsync() {
        // Gives the subscription service as the service object, not the organization or
        // application service.
        return applicationSubscriptionService;
    }

    public SubscriptionData getSubscriptionData() {
        return subscriptionData;
    }

    public void addServerValidationHandler(ServerValidationHandler handler) {
        this.handler = handler;
    }
}
