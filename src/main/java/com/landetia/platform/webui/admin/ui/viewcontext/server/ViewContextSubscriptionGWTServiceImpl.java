/*
 * Server side of the view context subscription GWT RPC service, delegating to the injected
 * ViewContextSubscriptionService. Listing queries each organization code in turn and merges the
 * results into one list, optionally keeping only the subscriptions active when the query runs.
 * Create and update re-read the stored record so the client gets the saved state, while a failure
 * keeps only the status and messages.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.server;

import com.landetia.platform.auth.subscription.api.resource.ViewContextSubscription;
import com.landetia.platform.auth.subscription.api.service.ViewContextSubscriptionService;
import com.landetia.platform.webui.admin.ui.viewcontext.client.ViewContextSubscriptionGWTService;
import com.landetia.wx.common.service.XsrfProtectedBaseGWTService;
import com.landetia.wx.rest.GenericResponse;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class ViewContextSubscriptionGWTServiceImpl
		extends
			XsrfProtectedBaseGWTService
		implements
			ViewContextSubscriptionGWTService
{

	private static final long serialVersionUID = 8723084341215195066L;

	@Autowired
	private transient ViewContextSubscriptionService viewContextSubscriptionService;


	@Override
	public GenericResponse<List<ViewContextSubscription>> findViewContextSubscriptions(boolean activeOnly,
			List<String> organizationCodeList)
	{
		// The merged result starts as an empty list, so an empty organizationCodeList returns this
		// response holding no subscriptions.
		GenericResponse<List<ViewContextSubscription>> responseAll = new GenericResponse<>(new ArrayList<>());
		// A code listed twice is queried twice, and its subscriptions are added twice.
		for (String organizationCode : organizationCodeList)
		{
			GenericResponse<List<ViewContextSubscription>> response = viewContextSubscriptionService
					.findByOrganization(organizationCode);
			if (response.isOk())
			{
				// The reference time is taken afresh for each organization, so later organizations
				// are judged against a slightly later moment.
				Date now = new Date();
				for (ViewContextSubscription subscription : response.getEntity())
				{
					// Active: started, and not ended yet (a missing date sets no limit).
					boolean started = subscription.getStartDate() == null || !subscription.getStartDate().after(now);
					// Dates equal to now count as both started and ended. An end date equal to now
					// drops the subscription when activeOnly is true, and a start of yesterday
					// with no end date keeps it; with activeOnly false every subscription is kept.
					boolean ended = subscription.getEndDate() != null && !subscription.getEndDate().after(now);
					if (!activeOnly || (started && !ended))
					{
						responseAll.getEntity().add(subscription);
					}
				}
			}
			else
			{
				// The first failing organization stops the loop, and its response is returned
				// alone, discarding subscriptions gathered for earlier codes.
				return response;
			}
		}
		return responseAll;
	}


	@Override
	public GenericResponse<ViewContextSubscription> createViewContextSubscription(ViewContextSubscription applicationSubscription)
	{
		GenericResponse<Long> createResponse = viewContextSubscriptionService.createViewContextSubscription(applicationSubscription);
		if (createResponse.isOk())
		{
			// The new id from the create response is used to fetch the saved subscription, and
			// that fetch's response is returned unchanged.
			return viewContextSubscriptionService.findViewContextSubscription(createResponse.getEntity());
		}
		return new GenericResponse<>(createResponse.getResponseStatus(),
				createResponse.getMessages());
	}


	@Override
	public GenericResponse<ViewContextSubscription> updateViewContextSubscription(ViewContextSubscription applicationSubscription)
	{
		GenericResponse<Void> updateResponse = viewContextSubscriptionService.updateViewContextSubscription(applicationSubscription);
		if (updateResponse.isOk())
		{
			// Update yields no entity, so the subscription is re-read by the id of the object
			// passed in.
			return viewContextSubscriptionService.findViewContextSubscription(applicationSubscription.getId());
		}
		return new GenericResponse<>(updateResponse.getResponseStatus(),
				updateResponse.getMessages());
	}

	@Override
	public GenericResponse<Void> deleteViewContextSubscription(Long viewContextSubscriptionId)
	{
		return viewContextSubscriptionService.deleteViewContextSubscription(viewContextSubscriptionId);
	}

	@Override
	public GenericResponse<Boolean> isViewContextSubscriptionCodeUnique(String applicationSubscriptionCode)
	{
		return viewContextSubscriptionService.isViewContextSubscriptionCodeUnique(applicationSubscriptionCode);
	}

}
