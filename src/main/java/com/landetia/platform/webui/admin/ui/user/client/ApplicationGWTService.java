/*
 * Declares the server-side GWT RPC contract for managing application records, with every result
 * wrapped in a GenericResponse. ApplicationGWTServiceAsync mirrors it for client calls.
 */
package com.landetia.platform.webui.admin.ui.user.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.landetia.platform.auth.usermgmt.api.resource.Application;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

/**
 * GWT resolves this path against the module base URL, so the servlet must be mapped at
 * admin/applicationService there.
 */
@RemoteServiceRelativePath("admin/applicationService")
public interface ApplicationGWTService extends RemoteService {
    
    GenericResponse<List<Application>> findAllApplications();
    
    /**
     * The code and the name are passed separately from the Application object.
     */
    GenericResponse<Application> createApplication(Application application,
            String applicationCode, String applicationName);

    GenericResponse<Application> updateApplication(Application application);
    
    GenericResponse<Void> deleteApplication(String applicationCode);

    GenericResponse<Boolean> isApplicationCodeUnique(String applicationCode);
}
