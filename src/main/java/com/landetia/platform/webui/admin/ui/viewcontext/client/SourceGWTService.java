/*
 * Declares the GWT RPC contract that returns every Source wrapped in a GenericResponse, bound to
 * the relative servlet path admin/sourceService.
 */
package com.landetia.platform.webui.admin.ui.viewcontext.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.landetia.platform.auth.subscription.api.resource.Source;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

@RemoteServiceRelativePath("admin/sourceService")
public interface SourceGWTService extends RemoteService {
    GenericResponse<List<Source>> findAllSources();
}
