/*
 * Declares create, read, update and delete operations on view context subscriptions, plus a lookup
 * by organization and a code uniqueness check, each returning a GenericResponse.
 */
package com.landetia.platform.auth.subscription.api.service;

import com.landetia.platform.auth.subscription.api.resource.ViewContextSubscription;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

public interface ViewContextSubscriptionService {

	GenericResponse<ViewContextSubscription> findViewContextSubscription(Long viewContextSubscriptionId);

	/**
	 * The organization is passed as a plain String, and the result is a list, so several
	 * subscriptions can match.
	 */
	GenericResponse<List<ViewContextSubscription>> findByOrganization(String organization);

	/**
	 * Create returns a Long, while update and delete return Void.
	 */
	GenericResponse<Long> createViewContextSubscription(ViewContextSubscription viewContextSubscription);

	GenericResponse<Void> updateViewContextSubscription(ViewContextSubscription viewContextSubscription);

	GenericResponse<Void> deleteViewContextSubscription(Long viewContextSubscriptionId);

	GenericResponse<Boolean> isViewContextSubscriptionCodeUnique(String code);

}
