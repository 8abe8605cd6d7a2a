/*
 * Connects the identity list panel to the identity RPC service: it loads all identities into the
 * grid's data provider, creates, updates and deletes single identities, and runs server-side
 * username and password checks for the edit form. Each identity is wrapped as IdentityRowData with
 * a flag set when its email matches the session username, ignoring case. Grid changes from save
 * and delete happen only in the success callback and only when the response is ok. Each onFailure
 * logs the error, shows an error dialog and passes the throwable to GWT's uncaught exception
 * handler when one is registered.
 */
package com.landetia.platform.webui.admin.ui.identity.client.identities;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.auth.resource.SessionUserData;
import com.landetia.platform.webui.admin.ui.common.client.ServerValidationCallback;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService;
import com.landetia.platform.webui.admin.ui.identity.client.AdminIdentityMessages;
import com.landetia.platform.webui.admin.ui.identity.client.IdentityGWTService;
import com.landetia.platform.webui.admin.ui.identity.client.IdentityGWTServiceAsync;
import com.landetia.wx.rest.GenericResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Logger;

/**
 * GWT RPC data service for Identity.
 * 
 */
public class IdentityDataService extends DataService<Identity, IdentityRowData> implements IdentityValidationService {

    private static final Logger logger = Logger.getLogger(IdentityDataService.class.getName());

    /**
     * Service messages
     */
    protected final static AdminIdentityMessages MESSAGES = GWT.create(AdminIdentityMessages.class);

    /**
     * Creates its own RPC proxy rather than taking the shared one from
     * IdentityGWTServiceAsync.Util; this same proxy is returned by getDataGWTServiceAsync.
     */
    private IdentityGWTServiceAsync identityService = (IdentityGWTServiceAsync) GWT.create(IdentityGWTService.class);

    /**
     * Used only to flag the logged-in user's row; it and its username must be non-null, because
     * createIdentityRowData calls equalsIgnoreCase on the username.
     */
    private final SessionUserData sessionUserData;

    /**
     * Constructor.
     * 
     * @param sessionUserData
     *            current user data
     */
    public IdentityDataService(SessionUserData sessionUserData) {
        super();
        this.sessionUserData = sessionUserData;
    }

    /*
     * @see
     * com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService
     * #loadData()
     */
    @Override
    public void loadData() {
        identityService.findAll(new AsyncCallback<GenericResponse<Collection<Identity>>>() {
            @Override
            public void onSuccess(GenericResponse<Collection<Identity>> response) {
                // A non-ok response shows the error dialog but does not return, so the grid is
                // still filled from response.getEntity(); a null entity becomes an empty grid
                // through convertIdentityListToRowData.
                if (!response.isOk()) {
                    displayServerErrorDialog(MESSAGES.errorLoadingIdentities(), response);
                }
                dataProvider.setListData(convertIdentityListToRowData(response.getEntity()));
            }

            @Override
            public void onFailure(Throwable caught) {
                logger.finer("IdentityDataService load identities failure: " + caught.getMessage());
                displayServerErrorDialogMessage(MESSAGES.errorLoadingIdentities(), caught.getMessage());

                // GWT.getUncaughtExceptionHandler returns null when no handler is set, so the
                // check keeps the forward from throwing a NullPointerException.
                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
                // Show empty grid
                dataProvider.setListData(convertIdentityListToRowData(null));
            }
        });
    }

    /**
     * Marks the row as the current user's when the identity email equals the session username
     * ignoring case, so emails that differ only in letter case still match; a null email gives
     * false. Flagged rows get only the edit icon in IdentityEditDeleteActionCell.
     */
    private IdentityRowData createIdentityRowData(Identity identity) {
        return new IdentityRowData(identity, sessionUserData.getUsername().equalsIgnoreCase(identity.getEmail()));
    }
    
    /*
     * @see com.landetia.platform.webui.admin.ui.common.client.listpanel.
     * DataService #saveData(java.lang.Object, java.lang.Object)
     */
    @Override
    protected void saveData(final Identity identity, final IdentityRowData rowData) {

        // create
        if (rowData == null) {
            // A null rowData means the identity is new. On an ok response the new row is built
            // from the local identity object, not re-read from the server, and added with no old
            // row to replace.
            identityService.createIdentity(identity, new AsyncCallback<GenericResponse<Void>>() {
                @Override
                public void onSuccess(GenericResponse<Void> response) {
                    if (response.isOk()) {
                        updateDataProviderOnSave(null, createIdentityRowData(identity));
                    }else{
                        displayServerErrorDialog(MESSAGES.errorCreatingIdentity(), response);
                    }
                }

                @Override
                public void onFailure(Throwable caught) {
                    logger.finer("IdentityDataService create identity failure: " + caught.getMessage());
                    displayServerErrorDialogMessage(MESSAGES.errorCreatingIdentity(), caught.getMessage());

                    if (GWT.getUncaughtExceptionHandler() != null) {
                        GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                    }
                }
            });
            // update
        } else {
            // An existing row is being edited; on an ok response the old rowData is passed so the
            // provider can swap in a row rebuilt from the updated identity, with its current-user
            // flag recomputed.
            identityService.updateIdentity(identity, new AsyncCallback<GenericResponse<Void>>() {
                @Override
                public void onSuccess(GenericResponse<Void> response) {
                    if (response.isOk()) {
                        updateDataProviderOnSave(rowData, createIdentityRowData(identity));
                    } else {
                        displayServerErrorDialog(MESSAGES.errorUpdatingIdentity(), response);
                    }
                }

                @Override
                public void onFailure(Throwable caught) {
                    logger.finer("IdentityDataService update identity failure: " + caught.getMessage());
                    displayServerErrorDialogMessage(MESSAGES.errorUpdatingIdentity(), caught.getMessage());

                    if (GWT.getUncaughtExceptionHandler() != null) {
                        GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                    }
                }
            });
        }
    }

    /*
     * @see
     * com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService
     * #deleteData(java.lang.Object)
     */
    @Override
    protected void deleteData(final IdentityRowData rowData) {
        // The server deletes by the email of the row's subject; the row leaves the grid only after
        // an ok response, so a failed delete keeps it visible.
        identityService.deleteIdentity(rowData.getSubject().getEmail(), new AsyncCallback<GenericResponse<Void>>() {
            @Override
            public void onSuccess(GenericResponse<Void> response) {
                if (response.isOk()) {
                    dataProvider.removeData(rowData);
                } else {
                    displayServerErrorDialog(MESSAGES.errorDeletingIdentity(), response);
                }
            }

            @Override
            public void onFailure(Throwable caught) {
                logger.finer("IdentityDataService delete identity failure: " + caught.getMessage());
                displayServerErrorDialogMessage(MESSAGES.errorDeletingIdentity(), caught.getMessage());

                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
            }
        });

    }

    /**
     * Convert list of Identity to list of IdentityRowData
     * 
     * @param identityList
     *            Identity list to convert
     * @return IdentityRowData list created from Identity list
     */
    protected List<IdentityRowData> convertIdentityListToRowData(Collection<Identity> identityList) {
        // A null collection yields an empty list instead of throwing, which the load failure path
        // relies on to clear the grid.
        List<IdentityRowData> rowDataList = new ArrayList<IdentityRowData>();
        if (identityList != null) {
            for (Identity identity : identityList) {
                rowDataList.add(createIdentityRowData(identity));
            }
        }
        return rowDataList;
    }

    /* 
     * @see com.landetia.platform.webui.admin.ui.identity.client.identities.IdentityValidationService#validateUsername(java.lang.String, com.landetia.platform.webui.admin.ui.common.client.ServerValidationCallback)
     */
    @Override
    public void validateUsername(String username, final ServerValidationCallback callback) {
        // The username is checked through the email-uniqueness call; validity is taken from
        // response.isOk() and the server's messages are forwarded unchanged to the form callback.
        identityService.isEmailUnique(username, new AsyncCallback<GenericResponse<Boolean>>() {
            @Override
            public void onSuccess(GenericResponse<Boolean> response) {
                callback.onServerValidation(response.isOk(), response.getMessages());
            }

            @Override
            public void onFailure(Throwable caught) {
                // On transport failure the validation callback is not invoked; only the log, the
                // dialog and the uncaught exception handler report the error.
                logger.warning("IdentityDataService validate username failure: " + caught.getMessage());

                displayServerErrorDialogMessage(MESSAGES.errorValidatingUsername(), caught.getMessage());

                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
            }
        });
        
    }

    /* 
     * @see com.landetia.platform.webui.admin.ui.identity.client.identities.IdentityValidationService#validatePassword(com.landetia.platform.auth.identity.api.resource.Identity, java.lang.String, java.lang.String, com.landetia.platform.webui.admin.ui.common.client.ServerValidationCallback)
     */
    @Override
    public void validatePassword(Identity identity, String password, String confirmPassword, final ServerValidationCallback callback) {
        // Sends the identity with both password fields so the server can check them against the
        // password policy; ok status and server messages go straight to the form callback.
        identityService.validatePassword(identity, password, confirmPassword, new AsyncCallback<GenericResponse<Void>>() {
            @Override
            public void onSuccess(GenericResponse<Void> response) {
                callback.onServerValidation(response.isOk(), response.getMessages());
            }

            @Override
            public void onFailure(Throwable caught) {
                // As with the username check, a transport failure does not reach the validation
                // callback.
                logger.warning("IdentityDataService validate password failure: " + caught.getMessage());

                displayServerErrorDialogMessage(MESSAGES.errorValidatingPassword(), caught.getMessage());

                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(caught);
                }
            }
        });
        
    }

    /*
     * @see com.landetia.platform.webui.admin.ui.common.client.listpanel.
     * DataService #getDataGWTServiceAsync()
     */
    @Override
    protected Object getDataGWTServiceAsync() {
        // Hands the identity proxy to the base DataService.
        return identityService;
    }
}
