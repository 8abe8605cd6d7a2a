/*
 * Mirrors the model's serialized state in the browser history token, in both directions. Each
 * model change notification restarts a 500 ms timer; when it fires, the current state is
 * serialized and, if it differs from the last recorded state, pushed as a new JSURL history item.
 * Back or forward navigation cancels any pending timer and loads the token into the model. While
 * it loads, a flag suppresses the change notifications that loading produces. setModelManager must
 * run before any history event or timer firing, because both paths dereference the model manager.
 */
package com.landetia.platform.storemodel.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.Timer;
import com.landetia.platform.storemodel.shared.StateDeserializeException;
import com.landetia.wx.webcomp.common.ClientLog;

import java.util.Objects;

public final class ApplicationStateManager {

    public static ApplicationStateManager getInstance() {
        return INSTANCE;
    }

    private static final ApplicationStateManager INSTANCE = new ApplicationStateManager();

    private ModelManager modelManager;

    private final Timer createHistoryStateTimer = new Timer() {
        @Override
        public void run() {
            final Object newState = modelManager.serializeToObject();
            if (!Objects.equals(newState, oldState)) {
                History.newItem(ClientJsonUtils.stringifyObjectToJsUrl(newState), false);
                oldState = newState;
            }
        }
    };


    private Object oldState;
    private boolean loadingHistoryState = false;

    private ApplicationStateManager() {
        History.addValueChangeHandler(new ValueChangeHandler<String>() {
            @Override
            public void onValueChange(final ValueChangeEvent<String> event) {
                ClientLog.info("Go back to state: " + event.getValue());
                // Dropping the pending timer keeps a change made just before navigation from
                // pushing a history entry on top of the restored state.
                createHistoryStateTimer.cancel();
                loadingHistoryState = true;
                try {
                    assignState(event.getValue());
                } finally {
                    loadingHistoryState = false;
                }
            }
        });
    }

    public void setModelManager(final ModelManager modelManager) {
        this.modelManager = modelManager;
        // The current token is loaded before the listener is attached, so the initial load does
        // not schedule a history entry.
        assignState(History.getToken());
        modelManager.setModelChangeListener(new ModelChangeListener() {
            @Override
            public void onModelChanged(final String path) {
                if (!loadingHistoryState) {
                    // Rescheduling a GWT Timer replaces any pending run, so a burst of changes
                    // yields a single history entry 500 ms after the last change.
                    createHistoryStateTimer.schedule(500);
                }
            }
        });
    }

    /**
     * Loads the model state from a history token; on failure the history is cleared and an empty state is loaded.
     *
     * @param history
     *         history token in JSURL format
     */
    private void assignState(final String history) {
        try {
            oldState = ClientJsonUtils.parseJsUrlToObject(history);
            modelManager.deserializeFromObject(oldState);
        } catch (final Exception e) {
            GWT.getUncaughtExceptionHandler().onUncaughtException(new StateDeserializeException(e));
            oldState = null;
            History.newItem("", false);
            modelManager.deserializeFromObject(oldState);
        }
    }
}
