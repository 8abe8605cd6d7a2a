/*
 * Connects the ViewContext list and edit UI to the server over asynchronous GWT RPC stubs.
 * loadData fills the inherited dataProvider with ViewContextRowData rows. saveData chooses create
 * or update by whether a row already exists, and deleteData removes a row only after the server
 * confirms. A single ServerValidationHandler receives the results of code uniqueness checks.
 * loadMapViewContexts stores the available map view contexts in the ViewContextData object that
 * every row built here shares, and then runs a command. Every RPC failure follows the same three
 * steps: log it, show an error dialog, and forward it to GWT's uncaught exception handler if one
 * is installed.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client.viewcontexts;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.subscription.api.resource.ViewContext;
import com.landetia.platform.webui.admin.ui.common.client.ServerValidationHandler;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.DataService;
import com.landetia.platform.webui.admin.ui.viewcontext.client.AdminViewContextMessages;
import com.landetia.platform.webui.admin.ui.viewcontext.client.ViewContextGWTService;
import com.landetia.platform.webui.admin.ui.viewcontext.client.ViewContextGWTServiceAsync;
import com.landetia.platform.webui.mapviewcontext.api.resource.MapViewContext;
import com.landetia.wx.mapviewcontext.shared.service.MapViewContextGWTService;
import com.landetia.wx.mapviewcontext.shared.service.MapViewContextGWTServiceAsync;
import com.landetia.wx.rest.GenericResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Interface between the ViewContext UI and the backend server CRUD operations.
 */
public class ViewContextDataService
        extends DataService<ViewContext, ViewContextRowData> {

    /**
     * Failures are logged only at FINER level, so they show up only when that level is enabled.
     */
    private static final Logger logger = Logger.getLogger(ViewContextDataService.class.getName());

    /** Error handling messages. */
    private static final AdminViewContextMessages MESSAGES = GWT
            .create(AdminViewContextMessages.class);

    /** Client side stubs. */
    private ViewContextGWTServiceAsync viewContextService = GWT
            .create(ViewContextGWTService.class);
    /**
     * This stub is separate from viewContextService. Its callback receives a plain List instead of
     * a GenericResponse, so there is no isOk check on this path.
     */
    private final MapViewContextGWTServiceAsync mapService = GWT
            .create(MapViewContextGWTService.class);

    /** External data. */
    private ViewContextData viewContextData;

    /** Handler for server validations results. */
    protected ServerValidationHandler handler;

    /**
     * The given ViewContextData instance is kept, not copied. loadMapViewContexts writes into it,
     * and each ViewContextRowData created here receives this same instance.
     */
    public ViewContextDataService(ViewContextData viewContextData) {
        this.viewContextData = viewContextData;
    }

    /**
     * Load view contexts.
     */
    public void loadData() {

        // Replaces the whole list shown by the data provider with whatever the server returns.
        viewContextService.findViewContexts(new AsyncCallback<GenericResponse<List<ViewContext>>>() {

            @Override
            public void onSuccess(GenericResponse<List<ViewContext>> result) {

                // Handle the results passed from the server when the load happened
                if (!result.isOk()) {
                    // A response that is not OK still falls through to setListData after the
                    // dialog. If its entity is null, the converter produces an empty list, and the
                    // grid is cleared.
                    displayServerErrorDialog(MESSAGES.errorLoadingViewContexts(), result);
                }

                // The list in the provider is replaced, not merged with the existing rows.
                dataProvider.setListData(convertViewContextListToRowData(result.getEntity()));
            }

            @Override
            public void onFailure(Throwable throwable) {

                logger.finer("ViewContextDataService load view contexts failure: " +
                        throwable.getMessage());
                displayServerErrorDialogMessage(MESSAGES.errorLoadingViewContexts(),
                        throwable.getMessage());

                // GWT returns null when no uncaught exception handler is set, so the check
                // prevents a NullPointerException.
                if (GWT.getUncaughtExceptionHandler() != null) {
                    GWT.getUncaughtExceptionHandler().onUncaughtException(throwable);
                }

                // Remove loading text
                dataProvider.setListData(convertViewContextListToRowData(null));
            }
        });
    }

    /**
     * Save ViewContext data.
     *
     * @param subject ViewContext to save.
     * @param rowData associated rowData or null if this is a save of a new ViewContext.
     */
    @Override
    protected void saveData(ViewContext subject, final ViewContextRowData rowData) {

        // A null rowData means a new ViewContext is being created; a non-null rowData is the
        // existing grid row to replace after an update.
        if (rowData == null) {

            viewContextService.createViewContext(subject,
                    new AsyncCallback<GenericResponse<ViewContext>>() {

                        @Override
                        public void onSuccess(GenericResponse<ViewContext> result) {

                            // Handle the results passed from the server when the save happened
                            if (result.isOk()) {
                                // The new row is built from the entity the server returns, not
                                // from the submitted subject, so any values the server set on save
                                // are the ones shown. Null is passed in place of an existing row.
                                updateDataProviderOnSave(null,
                                        new ViewContextRowData(result.getEntity(), viewContextData));
                            }
                            else {
                                // On a response that is not OK, the grid is left unchanged and
                                // only the error dialog is shown.
                                displayServerErrorDialog(MESSAGES.errorCreatingViewContext(),
                                        result);
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {

                            logger.finer("ViewContextDataService create view context failure: " +
                                    throwable.getMessage());
                            displayServerErrorDialogMessage(MESSAGES.errorCreatingViewContext(),
                                    throwable.getMessage());

                            if (GWT.getUncaughtExceptionHandler() != null) {
                                GWT.getUncaughtExceptionHandler().onUncaughtException(throwable);
                            }
                        }
                    });
        }
        else {
            viewContextService.updateViewContext(subject,
                    new AsyncCallback<GenericResponse<ViewContext>>() {

                        @Override
                        public void onSuccess(GenericResponse<ViewContext> result) {

                            // Handle the results passed from the server when the save happened
                            if (result.isOk()) {
                                // rowData is final so the callback can capture it. The new row
                                // built from the server's entity is passed alongside the old row
                                // it replaces.
                                updateDataProviderOnSave(rowData, new ViewContextRowData(
                                        result.getEntity(), viewContextData));
                            }
                            else {
                                displayServerErrorDialog(MESSAGES.errorUpdatingViewContext(),
                                        result);
                            }
                        }

                        @Override
                        public void onFailure(Throwable throwable) {

                            logger.finer("ViewContextDataService update view context failure: " +
                                    throwable.getMessage());
                            displayServerErrorDialogMessage(MESSAGES.errorUpdatingViewContext(),
                                    throwable.getMessage());

                            if (GWT.getUncaughtExceptionHandler() != null) {
                                GWT.getUncaughtExceptionHandler().onUncaughtException(throwable);
                            }
                        }
                    });
        }
    }

    /**
     * Delete ViewContext data.
     *
     * @param rowData The row data of the view context to delete.
     */
    @Override
    protected void deleteData(final ViewContextRowData rowData) {

        // Only the id goes to the server. The row stays in the grid until the server answers OK.
        viewContextService.deleteViewContext(rowData.getSubject().getId(),
                new AsyncCallback<GenericResponse<Void>>() {

                    @Override
                    public void onSuccess(GenericResponse<Void> result) {

                        // Handle the results passed from the server when the deletion happened
                        if (result.isOk()) {
                            // Removal happens only here, so a rejected or failed delete leaves the
                            // row visible.
                            dataProvider.removeData(rowData);
                        }
                        else {
                            displayServerErrorDialog(MESSAGES.errorDeletingViewContext(),
                                    result);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                        logger.finer("ViewContextDataService delete view context failure: " +
                                throwable.getMessage());
                        displayServerErrorDialogMessage(MESSAGES.errorDeletingViewContext(),
                                throwable.getMessage());

                        if (GWT.getUncaughtExceptionHandler() != null) {
                            GWT.getUncaughtExceptionHandler().onUncaughtException(throwable);
                        }
                    }
                });
    }

    /**
     * Maps ViewContexts as ViewContextRowData.
     *
     * @param viewContextList List of ViewContexts.
     * @return Given ViewContexts as ViewContextRowData.
     */
    protected List<ViewContextRowData> convertViewContextListToRowData(
            List<ViewContext> viewContextList) {

        // Always returns a new list, never null, so setListData can take the result directly.
        List<ViewContextRowData> rowDataList = new ArrayList<ViewContextRowData>();

        // A null input yields an empty list. The load failure path relies on this to clear the
        // grid's loading state.
        if (viewContextList != null) {
            for (ViewContext viewContext : viewContextList) {
                // Each row gets the shared viewContextData, so later changes to its map view
                // context list are visible through every row.
                rowDataList.add(new ViewContextRowData(viewContext, viewContextData));
            }
        }

        return rowDataList;
    }

    /**
     * Check if ViewContext's code is unique.
     *
     * @param viewContextCode Code to check.
     */
    public void validateViewContextCode(String viewContextCode) {

        // The answer goes only to the registered handler. If no handler is set, a successful
        // result is dropped.
        viewContextService.isViewContextCodeUnique(viewContextCode,
                new AsyncCallback<GenericResponse<Boolean>>() {

                    @Override
                    public void onSuccess(GenericResponse<Boolean> result) {

                        // Notify handler.
                        if (handler != null) {

                            // The handler receives result.isOk() as the validity flag, the
                            // server's messages, and a null source.
                            handler.onServerValidation(result.isOk(), result.getMessages(), null);
                        }
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                        logger.finer("ViewContextDataService validate view context code failure: " +
                                throwable.getMessage());
                        displayServerErrorDialogMessage(
                                MESSAGES.errorValidatingViewContextCode(),
                                throwable.getMessage());

                        if (GWT.getUncaughtExceptionHandler() != null) {
                            GWT.getUncaughtExceptionHandler().onUncaughtException(throwable);
                        }
                    }
                });
    }

    /**
     * Loads available map view contexts.
     *
     * @param successCallback Method to call upon successful loading.
     */
    public void loadMapViewContexts(final Command successCallback) {

        // Fetches every map view context. The result is not tied to any single ViewContext.
        mapService.findAllMapViewContexts(
                new AsyncCallback<List<MapViewContext>>() {

                    @Override
                    public void onSuccess(List<MapViewContext> mapViewContextList) {

                        // The list is stored before the command runs, so the command can already
                        // read it from viewContextData.
                        viewContextData.setMapViewContextList(mapViewContextList);

                        // successCallback must not be null. It runs only on success, so callers
                        // that wait for it do nothing after a failure.
                        successCallback.execute();
                    }

                    @Override
                    public void onFailure(Throwable throwable) {

                        logger.finer("ViewContextDataService load map view contexts failure: " +
                                throwable.getMessage());
                        // On failure, viewContextData keeps its previous list, and successCallback
                        // is not run.
                        displayServerErrorDialogMessage(MESSAGES.errorLoadingMapViewContexts(),
                                throwable.getMessage());

                        if (GWT.getUncaughtExceptionHandler() != null) {
                            GWT.getUncaughtExceptionHandler().onUncaughtException(throwable);
                        }
                    }
                });
    }

    /**
     * @return Data GWT service as an object.
     */
    @Override
    protected Object getDataGWTServiceAsync() {
        // Exposes the view context stub to the base class as an untyped Object.
        return viewContextService;
    }

    /**
     * @param handler Handler for the results of server side validation.
     */
    public void addServerValidationHandler(ServerValidationHandler handler) {
        // Only one handler is kept, and a later call replaces the earlier one.
        // ViewContextFormInput registers itself here in its constructor, so the most recently
        // built form receives the code checks.
        this.handler = handler;
    }

    /**
     * Returns the same shared instance given to the constructor, including any map view contexts
     * loaded since.
     */
    public ViewContextData getViewContextData() {
        return viewContextData;
    }

}
