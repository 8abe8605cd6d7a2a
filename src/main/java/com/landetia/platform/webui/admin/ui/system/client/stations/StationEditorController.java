/*
 * Holds the client-side loading and saving of station display names and fans load results out to
 * registered listeners. One shared instance is made by GWT.create and handed out by getInstance;
 * panels register with it when constructed. Loading stores the server's station-to-locale map in
 * StationEditorModel and then notifies every listener; saving first checks the XSRF token and only
 * after that sends what StationEditorModel holds. Failures are logged and shown in a server error
 * dialog.
 */
package com.landetia.platform.webui.admin.ui.system.client.stations;

import com.google.gwt.core.client.Callback;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.webui.admin.ui.common.client.listpanel.ServerErrorDialog;
import com.landetia.platform.webui.admin.ui.system.client.AdminSystemMessages;
import com.landetia.platform.webui.source.shared.service.SourceGWTServiceAsync;
import com.landetia.wx.common.client.gwtservice.XsrfProtectedGwtService;
import com.landetia.wx.common.client.messages.Messages;

import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Station manager screen controller
 *
 */
public class StationEditorController
{
    private static final Logger LOGGER = Logger
        .getLogger(StationEditorController.class.getName());

    private static final StationEditorController INSTANCE = GWT
        .create(StationEditorController.class);

    protected final AdminSystemMessages MESSAGES =
        GWT.create(AdminSystemMessages.class);

    /**
     * The list only grows: nothing removes entries and duplicates are not checked, so a listener
     * added twice is notified twice.
     */
    private ArrayList<StationEditModelListener> listeners =
        new ArrayList<StationEditModelListener>();

    private SourceGWTServiceAsync sourceService;

    public interface StationEditModelListener
    {
        void displayNamesChanged();
    }

    public StationEditorController()
    {
        sourceService = SourceGWTServiceAsync.Util.getInstance();
    }

    public static StationEditorController getInstance()
    {
        return INSTANCE;
    }

    public void registerModelListener(StationEditModelListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Listeners are called in registration order and receive no data; they read
     * StationEditorModel, which loadSourceNameMaps replaces before calling this.
     */
    public void displayNamesChanged()
    {
        for (StationEditModelListener listener : listeners)
        {
            listener.displayNamesChanged();
        }
    }


    public void loadSourceNameMaps()
    {
        sourceService.getSourceNameMaps(new AsyncCallback<Map<String,
            Map<String, String>>>() {
            @Override
            public void onFailure(Throwable caught) {
                LOGGER.severe("StationGWTService load failure: " + caught
                    .getMessage());
                displayServerErrorDialogMessage(MESSAGES.stations(),
                    MESSAGES.errorLoadingStations());
            }

            @Override
            public void onSuccess(Map<String, Map<String, String>> result) {
                // The model is set before notifying because listeners read it instead of receiving
                // the map; a null result still notifies, and the display panel then returns early.
                StationEditorModel.get().setModel(result);
                displayNamesChanged();
            }
        });
    }

    /**
     * Two chained async calls: the token check, then the save. The model is read only when the
     * token check succeeds, so it is the model at that moment, not at the time of this call, that
     * is sent.
     */
    public void saveSourceNameMaps()
    {
        // Ensure xsrf token is valid
        XsrfProtectedGwtService.get().checkToken(sourceService,
            new Callback<Void, Throwable>() {

                @Override
                public void onFailure(Throwable reason) {
                    LOGGER.log(Level.SEVERE, "Check token failed on stationService",
                        reason);
                    displayServerErrorDialogMessage(MESSAGES.stations(),
                            MESSAGES.errorSavingStations());
                }

                @Override
                public void onSuccess(Void result)
                {
                    sourceService.saveSourceNameMaps(StationEditorModel.get().getModel(),
                        new AsyncCallback<Void>()
                        {
                            @Override
                            public void onSuccess(Void result)
                            {
                                // Success only shows an action message; the model is not reloaded
                                // and listeners are not notified.
                                Messages.getInstance().triggerActionMessage(MESSAGES.saveSucceed(), true);
                            }

                            @Override
                            public void onFailure(Throwable caught)
                            {
                                LOGGER.severe("SourceGWTService save failure: " + caught
                                    .getMessage());
                                displayServerErrorDialogMessage(MESSAGES.stations(),
                                    MESSAGES.errorSavingStations());
                            }
                        });
                }
        });

    }

    /**
     * A new dialog is created for each error, so repeated failures each open their own dialog.
     */
    protected void displayServerErrorDialogMessage(String title, String message)
    {
        ServerErrorDialog serverErrorDialog = GWT.create(ServerErrorDialog.class);
        serverErrorDialog.setContent(title, message);
        serverErrorDialog.show();
    }
}
