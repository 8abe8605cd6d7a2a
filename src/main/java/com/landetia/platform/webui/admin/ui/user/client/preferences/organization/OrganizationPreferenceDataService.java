/*
 * Data service for organization preferences. loadData fetches preferences for the organization
 * code held in PreferenceData, and loadOrganizations fetches all organizations to build the codes
 * the selection box offers. Both use GWT async RPC callbacks, and rows reach the grid through
 * dataProvider. A new code list is stored in PreferenceData and announced to listeners. Errors are
 * shown in dialogs, and failures also go to GWT's uncaught-exception handler when one is set.
 */
package com.landetia.platform.webui.admin.ui.user.client.preferences.organization;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.resource.Organization;
import com.landetia.platform.auth.usermgmt.api.resource.Preference;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService;
import com.landetia.platform.webui.admin.ui.user.client.OrganizationGWTService;
import com.landetia.platform.webui.admin.ui.user.client.OrganizationGWTServiceAsync;
import com.landetia.platform.webui.admin.ui.user.client.OrganizationPreferenceGWTService;
import com.landetia.platform.webui.admin.ui.user.client.OrganizationPreferenceGWTServiceAsync;
import com.landetia.platform.webui.admin.ui.user.client.preferences.PreferenceData;
import com.landetia.platform.webui.admin.ui.user.client.preferences.PreferenceDataService;
import com.landetia.wx.rest.GenericResponse;

import java.util.ArrayList;
import java.util.List;

public class OrganizationPreferenceDataService extends PreferenceDataService {
    /**
     * Async RPC proxy created by GWT deferred binding; it serves preference lookups and is what
     * getDataGWTServiceAsync returns.
     */
    private OrganizationPreferenceGWTServiceAsync organizationPreferenceService = GWT
            .create(OrganizationPreferenceGWTService.class);

    private OrganizationGWTServiceAsync organizationService = GWT
            .create(OrganizationGWTService.class);

    public OrganizationPreferenceDataService(PreferenceData preferenceData) {
        super(preferenceData);
    }

    @Override
    public void loadData() {
        // With no organization selected, the grid is cleared without a server call.
        if (preferenceData.getSelection() == null) {
            dataProvider.setListData(convertPreferenceListToRowData(null));
        } else {
            organizationPreferenceService.findOrganizationPreferences(
                    preferenceData.getSelection(),
                    new AsyncCallback<GenericResponse<List<Preference>>>() {
                        @Override
                        public void onSuccess(
                                GenericResponse<List<Preference>> response) {
                            // An error response shows a dialog but does not return, so the grid is
                            // still set from the response entity; a null entity leaves the grid
                            // empty.
                            if (!response.isOk()) {
                                DataService.displayServerErrorDialog(
                                        MESSAGES.errorLoadingOrganizationPreferences(),
                                        response);

                            }
                            dataProvider
                                    .setListData(convertPreferenceListToRowData(
                                            response.getEntity()));
                        }

                        @Override
                        public void onFailure(Throwable caught) {
                            // Logged at FINER only, so it is hidden under default logging levels.
                            logger.finer(
                                    "UserPreferenceDataService load organization preferences failure: "
                                            + caught.getMessage());

                            DataService.displayServerErrorDialogMessage(
                                    MESSAGES.errorLoadingOrganizationPreferences(),
                                    caught.getMessage());
                            // Forwards the throwable to the global handler only if one is
                            // installed, since GWT.getUncaughtExceptionHandler returns null
                            // otherwise.
                            if (GWT.getUncaughtExceptionHandler() != null) {
                                GWT.getUncaughtExceptionHandler()
                                        .onUncaughtException(caught);
                            }
                            // Clears the grid so rows from an earlier selection do not stay
                            // visible after a failed load.
                            dataProvider.setListData(
                                    convertPreferenceListToRowData(null));
                        }
                    });
        }
    }

    /**
     * Builds the selection list from each organization's code in server order; the panel sorts it
     * when it rebuilds the box. Nothing is filtered, so a repeated code would appear twice.
     */
    public void loadOrganizations() {
        organizationService.findAllOrganizations(
                new AsyncCallback<GenericResponse<List<Organization>>>() {
                    @Override
                    public void onSuccess(
                            GenericResponse<List<Organization>> response) {
                        // On an error response only the dialog is shown; the existing selection
                        // list and listeners are left untouched.
                        if (!response.isOk()) {
                            DataService.displayServerErrorDialog(
                                    MESSAGES.errorLoadingOrganizations(),
                                    response);
                        } else {
                            List<String> selectionList = new ArrayList<String>();
                            if (response.getEntity() != null) {
                                for (Organization organization : response
                                        .getEntity()) {
                                    selectionList.add(organization.getCode());
                                }
                            }
                            // The list is stored first and listeners are notified after, because
                            // listeners such as the panel read the new list from PreferenceData in
                            // their callback.
                            preferenceData.setSelectionList(selectionList);
                            notifyListChanged();
                        }
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        logger.finer(
                                "UserPreferenceDataService load organization failure: "
                                        + caught.getMessage());

                        DataService.displayServerErrorDialogMessage(
                                MESSAGES.errorLoadingOrganizations(),
                                caught.getMessage());
                        if (GWT.getUncaughtExceptionHandler() != null) {
                            GWT.getUncaughtExceptionHandler()
                                    .onUncaughtException(caught);
                        }
                        // A failure here clears the preference grid, not the selection list, which
                        // keeps its previous codes.
                        dataProvider
                                .setListData(convertPreferenceListToRowData(
                                        null));
                    }
                });
    }

    /**
     * Returns the preference proxy, not the organization one.
     */
    protected Object getDataGWTServiceAsync() {
        return organizationPreferenceService;
    }
}
