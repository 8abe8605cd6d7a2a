/*
 * Client-side asynchronous twin of ApplicationSubscriptionGWTService. Each method keeps the
 * synchronous arguments, adds an AsyncCallback that receives the GenericResponse, and returns void
 * at once. Util lazily builds and caches a single RPC proxy, so every caller reaches the
 * admin/applicationSubscriptionService endpoint through the same object.
 */
package com.landetia.platform.webui.admin.ui.user.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.resource.ApplicationSubscription;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

public interface ApplicationSubscriptionGWTServiceAsync {

    /**
     * The callback is the last parameter, as GWT requires for async methods, so the argument order
     * matches the synchronous finder.
     */
    void findApplicationSubscriptions(boolean includeExpired, List<String> organizationCodes,
            AsyncCallback<GenericResponse<List<ApplicationSubscription>>> callback);
    
    void createApplicationSubscription(ApplicationSubscription applicationSubscription,
                           AsyncCallback<GenericResponse<ApplicationSubscription>> callback);

    void updateApplicationSubscription(ApplicationSubscription applicationSubscription,
                           AsyncCallback<GenericResponse<ApplicationSubscription>> callback);
    
    void deleteApplicationSubscription(Long applicationSubscriptionId, AsyncCallback<GenericResponse<Void>> callback);

    void isApplicationSubscriptionCodeUnique(String code, AsyncCallback<GenericResponse<Boolean>> callback);
    
    /**
     * This class provides static instance to fetch
     * statically created and initialized RPC service proxy object on the
     * client.
     */
    public static final class Util {
       
        private static ApplicationSubscriptionGWTServiceAsync instance;

        public static final ApplicationSubscriptionGWTServiceAsync getInstance() {
            if (instance == null) {
                // The proxy is built on the first call and cached in the static field afterwards.
                // GWT client code is single-threaded, so this check cannot race. GWT.create on the
                // RemoteService interface yields a proxy that implements this async interface,
                // which is why the cast holds.
                instance = (ApplicationSubscriptionGWTServiceAsync) GWT.create(ApplicationSubscriptionGWTService.class);
            }
            return instance;
        }

        private Util() {
            // Utility class should not be instantiated
        }
    }
}
