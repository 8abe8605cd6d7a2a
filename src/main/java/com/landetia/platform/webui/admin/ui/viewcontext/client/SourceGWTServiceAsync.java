package com.landetia.platform.webui.admin.ui.viewcontext.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.subscription.api.resource.Source;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

/**
 * Client-side async twin of SourceGWTService; GWT requires matching method names with an extra
 * callback parameter.
 */
public interface SourceGWTServiceAsync {
    void findAllSources(AsyncCallback<GenericResponse<List<Source>>> callback);

    /**
     * Utility class to get the RPC Async interface from client-side code.
     */
    public static final class Util {

        /**
         * The singleton instance.
         */
        // Single check pattern to avoid creating synchronization block.
        private static SourceGWTServiceAsync instance;

        /**
         * Methods to get the singleton instance.
         *
         * @return The singleton instance of the {@link SourceGWTServiceAsync}.
         */
        public static final SourceGWTServiceAsync getInstance() {
            // Lazy creation without locking is enough here because client code runs on the single
            // browser thread.
            if (instance == null) {
                // GWT.create builds the RPC proxy from the synchronous interface, so both
                // interfaces must stay in step.
                instance = GWT.create(SourceGWTService.class);
            }
            return instance;
        }

        private Util() {
            // Utility class should not be instantiated.
        }
    }
}
