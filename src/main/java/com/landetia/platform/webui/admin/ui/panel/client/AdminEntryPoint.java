/*
 * Starts the admin client by fetching the session user data in one asynchronous GWT-RPC call. The
 * callback then fills the root layout panel with either the admin panel built from that data or an
 * error label. Nothing is added to the page until the call answers.
 */
package com.landetia.platform.webui.admin.ui.panel.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.RootLayoutPanel;
import com.landetia.platform.auth.resource.SessionUserData;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Opens the admin page: asks the server for the logged-in user's session data and shows the
 * {@link AdminPanel} with the tabs that user may see.
 */
public class AdminEntryPoint implements EntryPoint {

    private static final Logger LOGGER = Logger.getLogger(AdminEntryPoint.class.getName());

    @Override
    public void onModuleLoad() {
        // GWT.create builds the client proxy for the service interface, whose relative path
        // annotation decides which servlet the call reaches.
        SessionUserDataGWTServiceAsync sessionUserDataService = GWT.create(SessionUserDataGWTService.class);
        sessionUserDataService.getSessionUserData(new AsyncCallback<SessionUserData>() {
            @Override
            public void onSuccess(final SessionUserData sessionUserData) {
                RootLayoutPanel.get().add(new AdminPanel(sessionUserData));
            }

            @Override
            public void onFailure(final Throwable caught) {
                LOGGER.log(Level.SEVERE, "Reading the session user data failed", caught);
                Label error = new Label("The session could not be read: " + caught.getMessage());
                // Gives the label a fixed debug id so it can be located in the page.
                error.ensureDebugId("admin-session-error");
                RootLayoutPanel.get().add(error);
            }
        });
    }
}
