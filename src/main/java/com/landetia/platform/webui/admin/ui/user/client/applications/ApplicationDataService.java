/*
 * Connects the applications grid and the shared ApplicationData to the application RPC service.
 * loadData fills the grid; saveData creates or updates an application, depending on whether a grid
 * row exists; deleteData removes one. Successful creates and deletes update both the grid and
 * ApplicationData, while loadApplications refreshes only ApplicationData. validateApplicationCode
 * forwards the server's uniqueness answer to the registered form. Every RPC failure is logged at
 * finer level, shown in an error dialog and then passed to GWT's uncaught exception handler if one
 * is installed.
 */
package com.landetia.platform.webui.admin.ui.user.client.applications;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.usermgmt.api.resource.Application;
import com.landetia.platform.webui.admin.ui.common.client.ServerValidationHandler;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService;
import com.landetia.platform.webui.admin.ui.user.client.AdminUserMessages;
import com.landetia.platform.webui.admin.ui.user.client.ApplicationGWTService;
import com.landetia.platform.webui.admin.ui.user.client.ApplicationGWTServiceAsync;
import com.landetia.wx.rest.GenericResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

public class ApplicationDataService extends DataService<Application, ApplicationRowData> {
    protected static final Logger logger = Logger.getLogger(ApplicationDataService.class.getName());
    protected static final AdminUserMessages MESSAGES = GWT.create(AdminUserMessages.class);

    /**
     * RPC proxy used by every call here; getDataGWTServiceAsync returns this same proxy.
     */
    protected ApplicationGWTServiceAsync applicationService = (ApplicationGWTServiceAsync) GWT
            .create(ApplicationGWTService.class);

    /**
     * Only one listener is held for code-uniqueness answers, and a later
     * addServerValidationHandler call replaces it.
     */
    protected ServerValidationHandler handler;
    /**
     * Shared with the edit dialog, which stores the create options here and gives the object to
     * the desktop form.
     */
    protected ApplicationData applicationData;

    public ApplicationDataService(ApplicationData applicationData) {
        this.applicationData = applicationData;
    }

    @Override
    public void loadData() {
        applicationService.findAllApplications(new AsyncCallback<GenericResponse<List<Application>>>() {
            public void onSuccess(GenericResponse<List<Application>> response) {
                // An error dialog is shown when the status is not ok, yet the grid is still filled
                // from the entity; a null entity becomes an empty list.
                if (!response.isOk()) {
                    displayServerErrorDialog(MESSAGES.errorLoadingApplications(), response);
                }
                
                dataProvider.setListData(convertApplicationListToRowData((Collection<Application>) response.getEntity()));
            }

            public void onFailure(Throwable caught) {
                logger.finer("ApplicationDataService load applications failure: " + caught.getMessage());
                displayServerErrorDialogMessage(MESSAGES.errorLoadingApplications(), new String[] { caught.getMessage() });
                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
                
                // After a transport failure the grid is given an empty list.
                dataProvider.setListData(convertApplicationListToRowData(null));
            }
        });
    }

    @Override
    protected void saveData(final Application application, final ApplicationRowData rowData) {
        // A null row means a new application; an existing row means that row is being updated.
        if (rowData == null) {
            // Creation also sends the copy-from code and the import file that the dialog stored in
            // ApplicationData; either of them may be null.
            applicationService.createApplication(application, applicationData.getCopyFromApplicationCode(), applicationData.getImportFile(),
                    new AsyncCallback<GenericResponse<Application>>() {
                        public void onSuccess(GenericResponse<Application> response) {
                            if (response.isOk()) {
                                // The new row goes into the grid and the entity into the shared
                                // list, where addApplication re-sorts the list by code.
                                updateDataProviderOnSave(null, new ApplicationRowData(response.getEntity()));
                                applicationData.addApplication(response.getEntity());
                            } else {
                                displayServerErrorDialog(MESSAGES.errorCreatingApplication(), response);
                            }
                        }

                        public void onFailure(Throwable caught) {
                            logger.finer("ApplicationDataService create application failure: " + caught.getMessage());
                            displayServerErrorDialogMessage(MESSAGES.errorCreatingApplication(), new String[] { caught.getMessage() });
                            if (GWT.getUncaughtExceptionHandler() != null) {
                                GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                            }
                        }
                    });
        } else {
            applicationService.updateApplication(application, new AsyncCallback<GenericResponse<Application>>() {
                public void onSuccess(GenericResponse<Application> response) {
                    if (response.isOk()) {
                        // Only the grid row is replaced; the shared ApplicationData list keeps the
                        // object it held before.
                        updateDataProviderOnSave(rowData, new ApplicationRowData(response.getEntity()));
                    } else {
                        displayServerErrorDialog(MESSAGES.errorUpdatingApplication(), response);
                    }
                }

                public void onFailure(Throwable caught) {
                    logger.finer("ApplicationDataService update application failure: " + caught.getMessage());
                    displayServerErrorDialogMessage(MESSAGES.errorUpdatingApplication(), new String[] { caught.getMessage() });
                    if (GWT.getUncaughtExceptionHandler() != null) {
                        GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                    }
                }
            });
        }
    }

    @Override
    protected void deleteData(final ApplicationRowData rowData) {
        // The server deletes by code, while the shared list afterwards drops entries by id.
        applicationService.deleteApplication(rowData.getSubject().getCode(), new AsyncCallback<GenericResponse<Void>>() {
            public void onSuccess(GenericResponse<Void> response) {
                if (response.isOk()) {
                    // Local state changes only after the server confirms, so a refused delete
                    // leaves the row in both the grid and the shared list.
                    dataProvider.removeData(rowData);
                    applicationData.removeApplication(rowData.getSubject());
                } else {
                    displayServerErrorDialog(MESSAGES.errorDeletingApplication(), response);
                }
            }

            public void onFailure(Throwable caught) {
                logger.finer("ApplicationDataService delete application failure: " + caught.getMessage());
                displayServerErrorDialogMessage(MESSAGES.errorDeletingApplication(), new String[] { caught.getMessage() });
                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
            }
        });
    }

    protected List<ApplicationRowData> convertApplicationListToRowData(Collection<Application> applications) {
        List<ApplicationRowData> rowDataList = new ArrayList<ApplicationRowData>();
        // A null collection yields an empty list, so a missing entity can be passed in directly.
        if (applications != null) {
            for (Application application : applications) {
                rowDataList.add(new ApplicationRowData(application));
            }
        }
        return rowDataList;
    }

    /**
     * Refreshes only the shared ApplicationData list, not the grid.
     */
    public void loadApplications() {
        applicationService.findAllApplications(new AsyncCallback<GenericResponse<List<Application>>>() {
            public void onSuccess(GenericResponse<List<Application>> response) {
                if (response.isOk()) {
                    applicationData.setApplicationList(response.getEntity());
                } else {
                    displayServerErrorDialog(MESSAGES.errorLoadingApplications(), response);
                    // On an error status the shared list is reset to empty; after a transport
                    // failure (below) the list is left as it was.
                    applicationData.setApplicationList(new ArrayList<Application>());
                }
            }

            public void onFailure(Throwable caught) {
                logger.finer("SubscriptionDataService load applications failure: " + caught.getMessage());
                displayServerErrorDialogMessage(MESSAGES.errorLoadingApplications(), new String[] { caught.getMessage() });
                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
            }
        });
    }

    public void validateApplicationCode(String applicationCode) {
        // The response's ok flag is taken as the uniqueness verdict and passed on with the server
        // messages; when no handler is registered, the answer is dropped.
        applicationService.isApplicationCodeUnique(applicationCode, new AsyncCallback<GenericResponse<Boolean>>() {
            public void onSuccess(GenericResponse<Boolean> response) {
                if (handler != null) {
                    handler.onServerValidation(response.isOk(), response.getMessages(), null);
                }
            }

            // On failure the handler is not called, so the form's serverValid flag keeps the value
            // the form set before the request.
            public void onFailure(Throwable caught) {
                logger.finer("ApplicationDataService validate application code failure: " + caught.getMessage());
                displayServerErrorDialogMessage(MESSAGES.errorValidatingApplicationCode(), new String[] { caught.getMessage() });
                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
            }
        });
    }

    protected Object getDataGWTServiceAsync() {
        return applicationService;
    }

    /**
     * Called by ApplicationFormInput's constructor, so only the most recently built form receives
     * the answers.
     */
    public void addServerValidationHandler(ServerValidationHandler serverValidationHandler) {
            this.handler = serverValidationHandler;
    }

    public ApplicationData getApplicationData() {
        return applicationData;
    }
}
