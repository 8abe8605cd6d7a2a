package com.landetia.platform.webui.admin.ui.viewcontext.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.landetia.platform.auth.subscription.api.resource.ViewContextSubscription;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

/**
 * ViewContextSubscriptionGWTService.
 * 
 */
@RemoteServiceRelativePath("admin/viewContextSubscriptionService")
public interface ViewContextSubscriptionGWTService extends RemoteService {

    /**
     * findViewContextSubscriptions.
     *
     * @param activeOnly boolean
     * @param sourceGroupIds List of Strings
     * @return GenericResponse List {@link ViewContextSubscription}
     */
    GenericResponse<List<ViewContextSubscription>> findViewContextSubscriptions(boolean activeOnly,
            List<String> sourceGroupIds);

    /**
     * createViewContextSubscription.
     *
     * @param viewContextSubscription {@link ViewContextSubscription}
     * @return GenericResponse {@link ViewContextSubscription}
     */
    GenericResponse<ViewContextSubscription> createViewContextSubscription(ViewContextSubscription viewContextSubscription);

    /**
     * updateViewContextSubscription.
     *
     * @param viewContextSubscription {@link ViewContextSubscription}
     * @return GenericResponse {@link ViewContextSubscription}
     */
    GenericResponse<ViewContextSubscription> updateViewContextSubscription(ViewContextSubscription viewContextSubscription);

    /**
     * deleteViewContextSubscription.
     *
     * @param uid Long
     * @return GenericResponse {@link Void}
     */
    GenericResponse<Void> deleteViewContextSubscription(Long uid);

    /**
     * isViewContextSubscriptionCodeUnique.
     *
     * @param code String
     * @return GenericResponse Boolean
     */
    GenericResponse<Boolean> isViewContextSubscriptionCodeUnique(String code);
}
