package com.landetia.platform.webui.admin.ui.viewcontext.client;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.landetia.platform.auth.subscription.api.resource.ViewContext;
import com.landetia.wx.rest.GenericResponse;

import java.util.List;

/**
 * ViewContextGWTService.
 * 
 */
@RemoteServiceRelativePath("admin/viewContextService")
public interface ViewContextGWTService extends RemoteService {

  /**
   * findViewContexts.
   *
   * @return GenericResponse List {@link ViewContext}
   */
  GenericResponse<List<ViewContext>> findViewContexts();

  /**
   * createViewContext.
   *
   * @param viewContext {@link ViewContext}
   * @return GenericResponse {@link ViewContext}
   */
  GenericResponse<ViewContext> createViewContext(ViewContext viewContext);

  /**
   * updateViewContext.
   *
   * @param viewContext {@link ViewContext}
   * @return GenericResponse {@link ViewContext}
   */
  GenericResponse<ViewContext> updateViewContext(ViewContext viewContext);

  /**
   * deleteViewContext.
   *
   * @param uid Long
   * @return GenericResponse {@link Void}
   */
  GenericResponse<Void> deleteViewContext(Long uid);

  /**
   * isViewContextCodeUnique.
   *
   * @param code String
   * @return GenericResponse Boolean
   */
  GenericResponse<Boolean> isViewContextCodeUnique(String code);
}
