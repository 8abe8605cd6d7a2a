/*
 * Client-side asynchronous twin of ApplicationGWTService. Each method takes the same arguments
 * plus an AsyncCallback, returns at once, and later hands the callback the GenericResponse that
 * the synchronous method returns. The nested Util keeps one lazily created proxy, so screens share
 * a single instance instead of each calling GWT.create.
 */
package com.landetia.platform.webui.admin.ui.user.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.usermgmt.api.resource.Application;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

public interface ApplicationGWTServiceAsync {

    void findAllApplications(AsyncCallback<GenericResponse<List<Application>>> callback);
    
    void createApplication(Application application, String applicationCode,
                           String applicationName, AsyncCallback<GenericResponse<Application>> callback);
    
    void updateApplication(Application application,
                           AsyncCallback<GenericResponse<Application>> callback);
    
    void deleteApplication(String applicationCode, AsyncCallback<GenericResponse<Void>> callback);

    void isApplicationCodeUnique(String applicationCode, AsyncCallback<GenericResponse<Boolean>> callback);
    
    /**
     * This class provides static instance to fetch
     * statically created and initialized RPC service proxy object on the
     * client.
     */
    public static final class Util {
       
        private static ApplicationGWTServiceAsync instance;

        public static final ApplicationGWTServiceAsync getInstance() {
            if (instance == null) {
                // The proxy is created on the first call and reused afterwards. GWT client code
                // runs on one browser thread, so the null check and the assignment cannot
                // interleave. The cast holds because GWT.create on a RemoteService interface
                // yields a proxy implementing its Async twin.
                instance = (ApplicationGWTServiceAsync) GWT.create(ApplicationGWTService.class);
            }
            return instance;
        }

        private Util() {
            // Utility class should not be instantiated
        }
    }
}
