/*
 * Declares the server-side GWT RPC contract for application subscriptions, with each result
 * wrapped in a GenericResponse. ApplicationSubscriptionGWTServiceAsync mirrors it for the client.
 */
package com.landetia.platform.webui.admin.ui.user.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.landetia.platform.auth.resource.ApplicationSubscription;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

@RemoteServiceRelativePath("admin/applicationSubscriptionService")
public interface ApplicationSubscriptionGWTService extends RemoteService {

    /**
     * The lookup narrows results by a list of organization codes and by whether expired
     * subscriptions are included.
     */
    GenericResponse<List<ApplicationSubscription>> findApplicationSubscriptions(
            boolean includeExpired, List<String> organizationCodes);
    
    GenericResponse<ApplicationSubscription> createApplicationSubscription(ApplicationSubscription applicationSubscription);
    
    GenericResponse<ApplicationSubscription> updateApplicationSubscription(ApplicationSubscription applicationSubscription);

    /**
     * Deletion goes by numeric id, while the uniqueness check goes by code.
     */
    GenericResponse<Void> deleteApplicationSubscription(Long applicationSubscriptionId);
    
    GenericResponse<Boolean> isApplicationSubscriptionCodeUnique(String code);
}
