/*
 * Declares a single lookup that returns the view context subscriptions linked to a given name.
 */
package com.landetia.platform.auth.subscription.api.service;

import com.landetia.platform.auth.subscription.api.resource.ViewContextSubscription;

import java.util.List;

public interface ViewContextAuthzInfoService {

	List<ViewContextSubscription> getSubscribedViewContexts(String name);

}
