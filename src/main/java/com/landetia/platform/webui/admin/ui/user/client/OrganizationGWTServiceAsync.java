/*
 * Client-side asynchronous twin of OrganizationGWTService. Each method takes the same arguments
 * plus a trailing AsyncCallback that later receives the GenericResponse, and returns void
 * immediately. Util keeps one lazily created RPC proxy that every caller shares.
 */
package com.landetia.platform.webui.admin.ui.user.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.landetia.platform.auth.resource.Organization;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

public interface OrganizationGWTServiceAsync {

    void findAllOrganizations(AsyncCallback<GenericResponse<List<Organization>>> callback);
    
    void createOrganization(Organization organization, AsyncCallback<GenericResponse<Organization>> callback);
    
    void updateOrganization(Organization organization, AsyncCallback<GenericResponse<Organization>> callback);
    
    void deleteOrganization(Long organizationId, AsyncCallback<GenericResponse<Void>> callback);

    void isOrganizationCodeUnique(String organizationCode, AsyncCallback<GenericResponse<Boolean>> callback);
    
    /**
     * This class provides static instance to fetch
     * statically created and initialized RPC service proxy object on the
     * client.
     */
    public static final class Util {
       
        private static OrganizationGWTServiceAsync instance;

        public static final OrganizationGWTServiceAsync getInstance() {
            if (instance == null) {
                // The proxy is built on the first call and reused after that. Browser-side GWT
                // code runs on one thread, so the check-then-assign cannot interleave. The cast
                // holds because the generated proxy implements this async interface.
                instance = (OrganizationGWTServiceAsync) GWT.create(OrganizationGWTService.class);
            }
            return instance;
        }

        private Util() {
            // Utility class should not be instantiated
        }
    }
}
