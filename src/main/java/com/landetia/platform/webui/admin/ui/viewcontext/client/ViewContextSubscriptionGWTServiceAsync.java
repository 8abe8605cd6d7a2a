/*
 * Asynchronous client view of ViewContextSubscriptionGWTService. Each method takes the same
 * arguments as its synchronous twin and adds an AsyncCallback, which receives the GenericResponse
 * in place of a return value. Util.getInstance creates the service proxy with GWT.create on first
 * use and returns that same proxy afterwards.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.subscription.api.resource.ViewContextSubscription;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

/**
 * ViewContextSubscriptionGWTServiceAsync.
 * 
 */
public interface ViewContextSubscriptionGWTServiceAsync {

    /**
     * activeOnly and sourceGroupIds pass through unchanged to the synchronous
     * findViewContextSubscriptions.
     */
    void findViewContextSubscriptions(boolean activeOnly, List<String> sourceGroupIds,
            AsyncCallback<GenericResponse<List<ViewContextSubscription>>> callback);

    void createViewContextSubscription(ViewContextSubscription viewContextSubscription,
            AsyncCallback<GenericResponse<ViewContextSubscription>> callback);

    void updateViewContextSubscription(ViewContextSubscription viewContextSubscription,
            AsyncCallback<GenericResponse<ViewContextSubscription>> callback);

    void deleteViewContextSubscription(Long uid, AsyncCallback<GenericResponse<Void>> callback);

    void isViewContextSubscriptionCodeUnique(String code,
            AsyncCallback<GenericResponse<Boolean>> callback);

    /**
     * Utility class for simplifying access to the instance of async service.
     */
    public static final class Util {

        /**
         * Shared cache for the proxy; it stays null until the first getInstance call.
         */
        private static ViewContextSubscriptionGWTServiceAsync instance;

        public static final ViewContextSubscriptionGWTServiceAsync getInstance() {
            // Only the first call creates the proxy. Later calls return the cached one.
            if (instance == null) {
                instance = (ViewContextSubscriptionGWTServiceAsync) GWT
                        .create(ViewContextSubscriptionGWTService.class);
            }
            return instance;
        }

        /**
         * The private constructor keeps Util from being instantiated, so callers use only its
         * static getInstance.
         */
        private Util() {
            // Utility class should not be instantiated via default
            // constructor.
        }
    }
}
