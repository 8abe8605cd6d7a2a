/*
 * Server side of the view context GWT RPC service, where each call passes through to the injected
 * ViewContextService. Create and update add a second lookup, so the client receives the stored
 * view context rather than an id or nothing. A failed create or update becomes a response carrying
 * only the original status and messages, with no entity. The service field is transient and marked
 * for Spring injection, so it is not part of the servlet's serialized state.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.server;

import com.landetia.platform.auth.subscription.api.resource.ViewContext;
import com.landetia.platform.auth.subscription.api.service.ViewContextService;
import com.landetia.platform.webui.admin.ui.viewcontext.client.ViewContextGWTService;
import com.landetia.wx.common.service.XsrfProtectedBaseGWTService;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class ViewContextGWTServiceImpl
		extends
			XsrfProtectedBaseGWTService
		implements
			ViewContextGWTService
{

	private static final long serialVersionUID = 1355005230977863193L;

	@Autowired
	private transient ViewContextService viewContextService;


	@Override
	public GenericResponse<List<ViewContext>> findViewContexts()
	{
		return viewContextService.findViewContexts();
	}


	@Override
	public GenericResponse<ViewContext> createViewContext(ViewContext viewContext)
	{
		// The create response holds the new record's id, which is used to read back the full view
		// context; that read's response is returned unchanged, so a failed read shows its own
		// status.
		GenericResponse<Long> createResponse = viewContextService.createViewContext(viewContext);
		if (createResponse.isOk())
		{
			return viewContextService.findViewContext(createResponse.getEntity());
		}
		return new GenericResponse<>(createResponse.getResponseStatus(),
				createResponse.getMessages());
	}


	@Override
	public GenericResponse<ViewContext> updateViewContext(ViewContext viewContext)
	{
		// Update returns no entity, so the record is re-read by the id of the object passed in,
		// which therefore has to carry its id.
		GenericResponse<Void> updateResponse = viewContextService.updateViewContext(viewContext);
		if (updateResponse.isOk())
		{
			return viewContextService.findViewContext(viewContext.getId());
		}
		return new GenericResponse<>(updateResponse.getResponseStatus(),
				updateResponse.getMessages());
	}


	@Override
	public GenericResponse<Void> deleteViewContext(Long viewContextId)
	{
		return viewContextService.deleteViewContext(viewContextId);
	}


	@Override
	public GenericResponse<Boolean> isViewContextCodeUnique(String viewContextCode)
	{
		return viewContextService.isViewContextCodeUnique(viewContextCode);
	}
}
